/*
 * Tree theme that takes fonts and colours from NSS per widget under the tree selector, and paints
 * expanders as standard arrow icons. Padding and expander size are registered at construction from
 * the tree node and its expander child, with defaults of 2 4 and 9 by 9. The stored expander size
 * drives hit testing in inExpander.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TreeTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BIcon;
import javax.baja.ui.BWidget;

/**
 * CustomTreeTheme
 *
 */
public class CustomTreeTheme extends CustomWidgetTheme implements TreeTheme 
{
  public CustomTreeTheme()
  {
    NSS nss      = getNSS();
    NSS tree     = nss.selectNode("tree");
    regFallbackValue(tree, "insets", "padding", "2 4");
    NSS expander = tree.selectNode("expander");
    regFallbackValue(expander, "expanderWidth",   "width",  "9");
    regFallbackValue(expander, "expanderHeight",  "height", "9");
  }

  String getNSSSelector()
  {
    return "tree";
  }

////////////////////////////////////////////////////////////////
// TreeTheme
////////////////////////////////////////////////////////////////
  public BFont getFont(BWidget w)
  {
    return getTextFont(w);
  }
  
  public BBrush getForeground(BWidget w)
  {
    return getTextBrush(w);
  }

  public BBrush getBackground(BWidget w)
  {
    return getControlBackground(w);
  }

  public BBrush getConnectingBrush(BWidget w)
  {
    // Without a connector-color entry, the widget's window foreground is used.
    BBrush b = (BBrush)select(w, "connector-color");
    if (b == null) return getWindowForeground(w);

    return b;
  }

  public BBrush getExpanderBrush(BWidget w)
  {
    return (BBrush)select(w, "expander color");
  }

  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets i)
  {
    insets = i;
  }

  public BInsets getInsets(BWidget wt)
  {
    // Read per widget from NSS, separately from the insets registered at construction.
    return (BInsets)select(wt, "padding");
  }

  public double getExpanderHeight()
  {
    return expanderHeight;
  }

  public void setExpanderHeight(double eh)
  {
    expanderHeight = eh;
  }

  public double getExpanderWidth()
  {
    return expanderWidth;
  }

  public void setExpanderWidth(double ew)
  {
    expanderWidth = ew;
  }

  public boolean inExpander(double expX, double expY, double x, double y)
  {
    // The bounds are inclusive, so with expX 10 and width 9 any x from 10 to 19 hits.
    return ((x >= expX && x <= expX + expanderWidth) &&
      (y >= expY && y <= expY + expanderHeight));
  }

  public void paintExpander(Graphics g, BWidget w, double x, double y, boolean isExpanded) 
  {      
    // A down arrow when expanded and a side arrow otherwise, drawn at its natural size at x, y.
    BImage expander = BImage.make(BIcon.std(isExpanded ? "navTreeDownArrow.png"  : "navTreeSideArrow.png"));
    
    g.drawImage(expander, x, y);
  }

  public void paintExpander(Graphics g, BWidget w, double x, double y, boolean isExpandable, boolean isExpanded) 
  {
    // Only isExpanded chooses the icon.
    paintExpander(g, w, x, y, isExpanded);
  }

  public void paintFocus(Graphics g, RectGeom bounds)
  {
    // The brush comes from the shared tree theme returned by Theme.tree() rather than from this
    // instance.
    g.setBrush(Theme.tree().getSelectionBackground());
    g.fill(bounds);
  }

////////////////////////////////////////////////////////////////
// attribute
////////////////////////////////////////////////////////////////

  private double expanderWidth;
  private double expanderHeight;

  private BInsets insets;

}
