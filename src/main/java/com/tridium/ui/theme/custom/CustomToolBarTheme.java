/*
 * Toolbar theme whose insets, gap and scroll speed are plain fields filled from the toolbar NSS
 * node at construction. Each one falls back to a default when the NSS value cannot be applied, and
 * the toolbar background is left unpainted.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ToolBarTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

/**
 * CustomToolBarTheme
 *
 */

public class CustomToolBarTheme extends CustomWidgetTheme implements ToolBarTheme
{
  public CustomToolBarTheme()
  {
    NSS toplevel = getNSS();
    NSS nss = toplevel.selectNode("toolbar");
    // The defaults are 1 for padding, 2 for gap and 35 for scroll speed, each applied only when
    // the matching NSS value is not accepted.
    regFallbackValue(nss, "insets",         "padding",      "1"); 
    regFallbackValue(nss, "gap",            "gap",          "2");
    regFallbackValue(nss, "scrollSpeed",    "scroll-speed", "35");
  }

  String getNSSSelector()
  {
    return "toolbar";
  }

  ////////////////////////////////////////////////////////////////
  // ToolBarTheme Interface
  ////////////////////////////////////////////////////////////////

  /** an object representing the insets of toolbar */
  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets i)
  {
    insets = i;
  }

  public double getGap()
  {
    return gap;
  }

  public void setGap(double g)
  {
    gap = g;
  }

  public double getScrollSpeed()
  {
    return scrollSpeed;
  }

  public void setScrollSpeed(double s)
  {
    scrollSpeed = s;
  }

  public void paintBackground(Graphics g, BToolBar m) 
  {
    // no background is painted
  }

  private double gap;
  private double scrollSpeed;
  private BInsets insets;

}
