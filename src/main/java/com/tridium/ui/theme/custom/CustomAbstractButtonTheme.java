/*
 * Base theme for push and toggle buttons that paints a bevelled button, with an optional menu
 * strip and drop arrow on its right edge. It also chooses padding and label offset from the
 * button's style and state. The constructor registers NSS fallbacks under the "button" node for
 * the normalPadding, toolbarPadding and menuWidth values. paintBackground paints in a fixed order:
 * fill, outline, bevel, arrow, focus, and finally paintDefaultBorder, so later layers overpaint
 * earlier ones. Subclasses hook in through getBackground and paintDefaultBorder.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.style.IStylable;

public abstract class CustomAbstractButtonTheme extends CustomLabelTheme implements AbstractButtonTheme
{

  public CustomAbstractButtonTheme()
  {
    NSS nss = getNSS();
    NSS button = nss.selectNode("button");
    regFallbackValue(button, "normalPadding",  "padding", "5 13");
    regFallbackValue(button, "toolbarPadding", "toolbar-padding", "3");
    regFallbackValue(button, "menuWidth", "menu-width", "11");
  }

  String getNSSSelector()
  {
    return "button";
  }

  public IInsets getPadding(BAbstractButton button)
  {
    // Toolbar-style buttons use the tighter toolbar padding, and every other style uses the normal
    // padding.
    if (button.getButtonStyle() == BButtonStyle.toolBar) return toolbarPadding;
    return normalPadding;
  }

  public BInsets getNormalPadding()
  {
    return normalPadding;
  }

  public void setNormalPadding(BInsets np)
  {
    this.normalPadding = np;
  }

  public BInsets getToolbarPadding()
  {
    return toolbarPadding;
  }

  public void setToolbarPadding(BInsets tp)
  {
    this.toolbarPadding = tp;
  }


  /**
   * The label shifts by pressedOffset (1,1) in three cases. The first is when the menu is pressed
   * on a button whose menu is not distinct. The second is when the button is pressed while the
   * pointer is still over it, so dragging off makes it look released. The third is when a toggle
   * button is selected.
   */
  public IPoint getLabelOffset(BAbstractButton widget)
  {
    BAbstractButton.MenuController c = widget.getMenuController();
    if (c != null && !c.isMenuDistinct() && widget.isMenuPressed() == true)
    {
      return pressedOffset;
    }
    if (widget.isPressed() && widget.isMouseOver())
    {
      return pressedOffset;
    }
    if (widget instanceof BToggleButton && ((BToggleButton) widget).isSelected())
    {
      return pressedOffset;
    }
    return noOffset;
  }


  public double getMenuWidth()
  {
    return menuWidth;
  }

  public void setMenuWidth(double menuWidth)
  {
    this.menuWidth = menuWidth;
  }


  /**
   * Draws an engraved look by painting a highlight copy one pixel down and right, then the normal
   * text on top.
   */
  public void paintDisabledText(Graphics g, IStylable button, String text, double x, double y)
  {
    g.setBrush(getControlHighlight(button));
    g.drawString(text, x + 1, y + 1);
    g.setBrush(getTextBrush(button));
    g.drawString(text, x, y);
  }

  public void paintBackground(Graphics g, BAbstractButton button)
  {

    //Variables
    boolean enabled = button.getEnabled();
    boolean mouseOver = button.isMouseOver();
    boolean pressed = button.isPressed();
    boolean menuPressed = button.isMenuPressed();
    boolean hasMenu = button.getMenuController() != null;
    boolean distinct = !hasMenu ? false : button.getMenuController().isMenuDistinct();

    boolean selected = false;
    if (button instanceof BToggleButton) selected = ((BToggleButton) button).isSelected();

    double w = button.getWidth();
    double h = button.getHeight();
    double mw = getMenuWidth();

    // From here on w is the body width, without the menu strip, and mw is the strip width. For
    // example, width 80 with menuWidth 11 gives a body of 69, and the strip starts at x=69.
    if (hasMenu) w -= getMenuWidth();
    boolean drawOutline = true;
    boolean drawShading = true;
    // A button without a menu is treated as distinct, so the outline uses w-1. The menu-strip
    // branches are skipped anyway because they also test hasMenu.
    if (!hasMenu) distinct = true;

    // Toolbar buttons draw flat unless they are enabled and hovered, or their menu is pressed. A
    // selected toolbar toggle keeps its shading so its state stays visible.
    if (button.getButtonStyle() == BButtonStyle.toolBar && (!mouseOver || !enabled) && !menuPressed)
    {
      drawOutline = false;
      if (!selected)
        drawShading = false;
    }

    BBrush bg = getBackground(button, pressed, selected);
    g.setBrush(bg);
    // The fill spans the body plus the menu strip, inset one pixel on each side so the outline is
    // drawn around it.
    g.fillRect(1, 1, w - 2 + (hasMenu ? getMenuWidth() : 0), h - 2);

    if (drawOutline)
    {
      g.setBrush(getControlForeground(button));
      // A non-distinct menu gets one rectangle over body and strip. A distinct menu gets a second
      // rectangle for the strip, starting at w-1 so the two share an edge.
      g.strokeRect(0, 0, !distinct ? w - 1 + mw : w - 1, h - 1);
      if (hasMenu && distinct)
        g.strokeRect(w - 1, 0, mw, h - 1);
    }

    if (drawShading)
    {
      // The top-left edges use the shadow color, which makes the button look sunken, when the
      // shared menu is pressed, when the button is pressed under the pointer, or when it is
      // selected.
      if ((menuPressed && !distinct) || (!menuPressed && pressed && mouseOver) || (selected))
      {
        g.setBrush(getControlShadow(button));
      }
      else
      {
        g.setBrush(getControlHighlight(button));
      }

      // tempw is the right limit of the main bevel. It stretches over the strip only when the menu
      // is not distinct.
      double tempw =  w + (!distinct ? mw : 0);
      g.strokeLine(1, 1, tempw - 3, 1);
      g.strokeLine(1, 1, 1, h - 3);

      // A distinct strip gets its own bevel, except on a toolbar button that is neither pressed
      // nor hovered. It looks sunken only while its menu is pressed.
      if (hasMenu && distinct && (button.getButtonStyle() != BButtonStyle.toolBar || pressed || mouseOver))
      {
        if (menuPressed)
        {
          g.setBrush(getControlShadow(button));
        }
        else
        {
          g.setBrush(getControlHighlight(button));
        }
        g.strokeLine(w, 1, w + mw - 3, 1);
        g.strokeLine(w, 1, w, h - 3);
      }

      g.setBrush(getControlShadow(button));
      g.strokeLine(tempw - 2, 1, tempw - 2, h - 2);
      g.strokeLine(1, h - 2, tempw - 2, h - 2);

      if (hasMenu && distinct && (button.getButtonStyle() != BButtonStyle.toolBar || pressed || mouseOver))
      {
        g.strokeLine(w + mw - 2, 1, w + mw - 2, h - 2);
        g.strokeLine(w, h - 2, w + mw - 2, h - 2);

      }
    }

    if (hasMenu)
    {
      g.setBrush(getTextBrush(button));

      final int arrowWidth = 3;
      // mid is the arrow's center x. With w=69 and menuWidth 11 it is 69+11-3-4=73, and a
      // non-distinct, non-toolbar button moves it to 70. With h=24, bottom is 3+(21/2)-1=12. The
      // loop then draws rows 1, 3 and 5 pixels wide going upward, which gives a downward arrow
      // with its tip at bottom.
      int mid = (int) w + (int) getMenuWidth() - arrowWidth - 4;
      if (!distinct && button.getButtonStyle() != BButtonStyle.toolBar) mid -= 3;
      int bottom = 0 + arrowWidth + ((int) h - arrowWidth) / 2 - 1;

      if (menuPressed)
      {
        // A pressed menu nudges the arrow by the same offset used for pressed labels.
        mid = (int) (mid + pressedOffset.x);
        bottom = (int) (bottom + pressedOffset.y);
      }

      for (int i = 0; i < arrowWidth; ++i)
      {
        g.strokeLine(mid - i, bottom - i, mid + i, bottom - i);
      }
    }

    if (button.hasFocus() && button.getButtonStyle() != BButtonStyle.toolBar)
    {
      // The focus rectangle is inset 3 pixels inside the body only, because w already excludes the
      // menu strip. Toolbar buttons never show it.
      paintFocus(g, new RectGeom(3.0, 3.0, (w - 7), (h - 7)));
    }

    // Called last so a subclass's default-button border paints over the outline and bevel drawn
    // above.
    paintDefaultBorder(g, button, pressed);
  }

  protected BBrush getBackground(BAbstractButton button, boolean isDepressed, boolean isSelected)
  {
    // An explicit non-null button background takes priority over the theme's control background.
    // The pressed and selected flags are ignored here and exist for overriding subclasses.
    return button.getBackground().isNull()
      ? getControlBackground(button) : button.getBackground();
  }

  /**
   * Custom themes can override this method to draw a thicker border around a
   * button if its a default button. Default implementation is a no-op.
   */
  protected void paintDefaultBorder(Graphics g, BAbstractButton button, boolean isDepressed)
  {
  }

  private BInsets normalPadding, toolbarPadding;
  private double menuWidth;
  /**
   * These offsets are package-visible so subclasses such as the checkbox theme can return them
   * from getLabelOffset.
   */
  Point noOffset = new Point(0, 0);
  Point pressedOffset = new Point(1, 1);
}
