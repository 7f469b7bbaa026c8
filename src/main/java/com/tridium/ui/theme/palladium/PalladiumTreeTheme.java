package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TreeTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class PalladiumTreeTheme
  extends PalladiumWidgetTheme
  implements TreeTheme

{

  /**
   * Get the font to use for the tree.
   */
  public BFont getFont(BWidget tree)
  {
    return plainText;
  }

  /**
   * Get the foreground color to use for the tree.
   */
  public BBrush getForeground(BWidget tree)
  {
    return windowForeground;
  }

  /**
   * Get the background color to use for the tree.
   */
  public BBrush getBackground(BWidget tree)
  {
    return windowBackground;
  }

  /**
   * Get the foreground color to use for the selected tree node.
   */
  public BBrush getSelectionForeground()
  {
    return selectionForeground;
  }

  /**
   * Get the background color to use for the selected tree node.
   */
  public BBrush getSelectionBackground()
  {
    return selectionBackground;
  }

    /**
   * Get the brush used to draw connecting lines between tree nodes.
   */
  public BBrush getConnectingBrush(BWidget tree)
  {
    return connectingBrush;
  }
  
  /////////////////////////////////////////////////////////////////
  // Expander
  /////////////////////////////////////////////////////////////////

  public double getExpanderHeight()
  {
    return EXPANDER_HEIGHT;
  }
    
  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }
  
  public boolean inExpander(double x1, double y1, double x2, double y2)
  {
    return (x2 >= x1) && (x2 <= (x1 + EXPANDER_WIDTH)) &&
           (y2 >= y1) && (y2 <= (y1 + EXPANDER_HEIGHT));
  }

  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean expanded)
  {
    BBrush origBrush = g.getBrush();
    g.setBrush(connectingBrush);
    g.strokeLine(x, y, x+EXPANDER_WIDTH-1, y);
    g.strokeLine(x, y, x, y+EXPANDER_HEIGHT-1);
    g.strokeLine(x+EXPANDER_WIDTH-1, y, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);
    g.strokeLine(x, y+EXPANDER_HEIGHT-1, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);
    g.setBrush(expanderBrush);
    g.strokeLine(x+2, y+4, x+EXPANDER_WIDTH-3, y+4);
    if (!expanded)
    g.strokeLine(x+4, y+2, x+4, y+EXPANDER_HEIGHT-3);
    g.setBrush(origBrush);
  }

  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean isExpandable, boolean isExpanded)
  {
    paintExpander(g, tree, x, y, isExpanded);
  }
  static final double    EXPANDER_WIDTH  = 9.0;
  static final double    EXPANDER_HEIGHT = 9.0;
  static final BInsets insets            = BInsets.make(2, 4, 2, 4);
  static final BBrush    expanderBrush   = BColor.black.toBrush();
  static final BBrush    connectingBrush = BColor.make(192, 192, 192).toBrush();
  public BInsets getInsets() { return insets; }
  public BInsets getInsets(BWidget widget) { return insets; }
  /////////////////////////////////////////////////////////////////
  // Icon
  /////////////////////////////////////////////////////////////////

  static final double    ICON_WIDTH  = 16.0;
  static final double    ICON_HEIGHT = 16.0;
}
