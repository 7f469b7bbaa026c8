/*
 * Tree styling: fixed fonts and brushes from the shared Curium palette, 25-pixel square expanders
 * with a grey border and a black sign, and hit testing for that box. The six-argument
 * paintExpander ignores isExpandable and delegates to the five-argument form, so a box is always
 * drawn. expanderBrush and connectingBrush are package-level statics that CuriumTreeTableTheme
 * also uses.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TreeTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * CuriumTreeTheme.
 */
public class CuriumTreeTheme extends CuriumWidgetTheme
  implements TreeTheme
{

  @Override
  public BFont getFont(BWidget tree)
  {
    return plainText;
  }

  @Override
  public BBrush getForeground(BWidget tree)
  {
    return windowForeground;
  }

  @Override
  public BBrush getBackground(BWidget tree)
  {
    return windowBackground;
  }

  @Override
  public BBrush getSelectionForeground()
  {
    return selectionForeground;
  }

  @Override
  public BBrush getSelectionBackground()
  {
    return selectionBackground;
  }

  @Override
  public BBrush getConnectingBrush(BWidget tree)
  {
    return connectingBrush;
  }

  @Override
  public double getExpanderHeight()
  {
    return EXPANDER_HEIGHT;
  }

  @Override
  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }

  @Override
  public boolean inExpander(double expX, double expY, double x, double y)
  {
    // Bounds are inclusive at both ends, so a point at expX + 25 still counts as inside, giving a
    // hit area one pixel wider and taller than the box drawn.
    return x >= expX && x <= expX + EXPANDER_WIDTH && y >= expY && y <= expY + EXPANDER_HEIGHT;
  }

  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean expanded)
  {
    BBrush origBrush = g.getBrush();
    // Width and height are reduced by one so the far border lines fall on the last pixel, at x +
    // 24 for a 25-pixel box.
    double w = EXPANDER_WIDTH - 1;
    double h = EXPANDER_HEIGHT - 1;
    // border
    g.setBrush(connectingBrush);
    g.strokeLine(x, y, x + w, y);
    g.strokeLine(x, y, x, y + h);
    g.strokeLine(x + w, y, x + w, y + h);
    g.strokeLine(x, y + h, x + w, y + h);
    // plus and/or minus signs
    g.setBrush(expanderBrush);
    // With w = 24, pad is 8, so the minus runs from x + 8 to x + 16 at y + 12; the floor of 2
    // applies only when w / 3 would fall below 2.
    double pad = Math.max((w / 3), 2);
    g.strokeLine(x + pad, y + (h / 2), x + (w - pad), y + (h / 2));
    if (!expanded)
    {
      // The vertical bar is added only when collapsed, which turns the minus into a plus.
      g.strokeLine(x + (w / 2), y + pad, x + (w / 2), y + (h - pad));
    }
    // restore brush
    g.setBrush(origBrush);
  }

  @Override
  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean isExpandable, boolean isExpanded)
  {
    paintExpander(g, tree, x, y, isExpanded);
  }

  @Override
  public BInsets getInsets()
  {
    return insets;
  }

  @Override
  public BInsets getInsets(BWidget widget)
  {
    return insets;
  }

  static final double ICON_WIDTH = CuriumWidgetTheme.ICON_SIZE;
  static final double ICON_HEIGHT = CuriumWidgetTheme.ICON_SIZE;
  static final double EXPANDER_WIDTH = 25.0;   // +/- thing
  static final double EXPANDER_HEIGHT = 25.0;
  /**
   * Static final and shared, so the same insets object is returned for every tree and from both
   * getInsets overloads.
   */
  static final BInsets insets = BInsets.make(2, 4, 2, 4);
  static final BBrush expanderBrush = BColor.black.toBrush();
  static final BBrush connectingBrush = BColor.make(192, 192, 192).toBrush();
}
