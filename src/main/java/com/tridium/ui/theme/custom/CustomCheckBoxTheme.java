/*
 * Paints a checkbox as a small bevelled square at the left edge, centered vertically, with a check
 * mark built from short line segments when selected. A focus rectangle surrounds only the text
 * area. The NSS fallbacks under "button checkbox" set a left padding of 18, which leaves room for
 * the 13-pixel box. The label never shifts when pressed.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.CheckBoxTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CustomCheckBoxTheme extends CustomToggleButtonTheme implements CheckBoxTheme
{

  public CustomCheckBoxTheme()
  {
    NSS nss = getNSS();
    NSS checkBox = nss.selectNode("button checkbox");
    regFallbackValue(checkBox, "normalPadding",  "padding",      "2 2 2 18");
    regFallbackValue(checkBox, "checkBoxSize",   "size",         "13");
  }

  String getNSSSelector()
  {
    return "button checkbox";
  }

  public BFont getTextFont()
  {
    return getPlainText();
  }

  public IPoint getLabelOffset(BAbstractButton button)
  {
    // Unlike push buttons, the checkbox label stays in place while pressed or selected.
    return noOffset;
  }

  public int getCheckBoxSize()
  {
    return checkBoxSize;
  }

  public void setCheckBoxSize(int checkBoxSize)
  {
    this.checkBoxSize = checkBoxSize;
  }

  public void paintBackground(Graphics g, BAbstractButton button)
  {
    boolean mouseOver = button.isMouseOver();
    boolean pressed = button.isPressed();
    // The cast requires that the button being painted is a BToggleButton.
    boolean selected = ((BToggleButton) button).isSelected();

    BBrush brush = button.getBackground();
    // The whole widget is filled only when a background brush has been set. Otherwise whatever is
    // behind it stays visible.
    if (!brush.isNull())
    {
      g.setBrush(brush);
      g.fillRect(0, 0, button.getWidth(), button.getHeight());
    }

    double x = 0;
    // Both halves use integer division on checkBoxSize. For a height of 20 and a size of 13, y =
    // 10 - 6 = 4, and the box is stroked as 12 by 12.
    double y = button.getHeight() / 2 - checkBoxSize / 2;
    double width = checkBoxSize - 1;
    double height = checkBoxSize - 1;

    g.setBrush(getControlBackground(button));
    g.fillRect(x, y, width, height);

    g.setBrush(getControlForeground(button));
    g.strokeRect(x, y, width, height);

    // The box looks sunken only while it is pressed with the pointer still over it.
    if (pressed && mouseOver)
    {
      g.setBrush(getControlShadow(button));
    }
    else
    {
      g.setBrush(getControlHighlight(button));
    }

    g.strokeLine(x + 1, y + 1, x + width - 2, y + 1);
    g.strokeLine(x + 1, y + 1, x + 1, y + height - 2);

    g.setBrush(getControlShadow(button));
    g.strokeLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
    g.strokeLine(x + 1, y + height - 1, x + width - 1, y + height - 1);

    if (selected)
    {
      // The check mark is placed from the box width, not from y: with size 13, width is 12 and x =
      // 2. The mark is centered on the button's mid-height, and its segments span x..x+8 and
      // y-4..y+3, which keeps them inside the box.
      x = width / 2 - 4;
      y = button.getHeight() / 2;

      g.setBrush(getControlForeground(button));

      g.strokeLine(x, y, x + 1, y - 1);
      g.strokeLine(x + 1, y + 1, x + 6, y - 4);
      g.strokeLine(x + 2, y + 2, x + 7, y - 3);

      g.strokeLine(x + 1, y, x + 2, y + 1);
      g.strokeLine(x + 2, y + 1, x + 6, y - 3);

      g.setBrush(getControlShadow(button));

      g.strokeLine(x + 3, y + 2, x + 7, y - 2);
      g.strokeLine(x + 3, y + 3, x + 8, y - 2);
    }

    // Focus is shown only for a focusable checkbox with non-empty text. The rectangle starts at
    // padding.left-2, which is 16 with the default padding, so it sits just right of the box.
    if (button.hasFocus() && button.isFocusTraversable() && button.getText() != null && (button.getText().length() > 0))
    {
      BInsets padding = getNormalPadding();
      x = padding.left - 2;
      y = padding.top;
      width = button.getWidth() - (x + padding.right);
      height = button.getHeight() - (y + padding.bottom);

      paintFocus(g, new RectGeom(x, y, width, height));
    }
  }

  private int checkBoxSize;
}
