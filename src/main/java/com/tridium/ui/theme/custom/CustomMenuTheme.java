/*
 * Themes popup menus: padding is registered against the "menu" style node, the background is
 * painted as an outlined, raised bevel, and the frame opacity comes from the style sheet.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.MenuTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

/**
 * CustomMenuTheme
 */
public class CustomMenuTheme
    extends CustomWidgetTheme
    implements MenuTheme
{
  public CustomMenuTheme()
  {
    // Register custom nss
    NSS nss = getNSS();
    NSS m = nss.selectNode("menu");
    // Binds the insets property to the "padding" style key with a fallback of "3".
    regFallbackValue(m, "insets", "padding", "3");
  }
  
  @Override
  String getNSSSelector()
  {
    return "menu";
  }
  
  @Override
  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets insets)
  {
    this.insets = insets;
  }

  @Override
  public void paintBackground(Graphics g, BMenu m)
  {
    // Order matters here. The outline is drawn first, and then the fill starts at (1,1), inset by
    // 2, so it stays inside the outline. The highlight is drawn on the top and left edges and the
    // shadow on the bottom and right edges, over the fill.
    g.setBrush(getControlForeground(m));
    g.strokeRect(0, 0, m.getWidth() - 1,  m.getHeight() - 1);

    g.setBrush(getControlBackground(m));
    g.fillRect(1, 1, m.getWidth()-2, m.getHeight()-2);

    g.setBrush(getControlHighlight(m));
    g.strokeLine(1, 1, m.getWidth()-3, 1);
    g.strokeLine(1, 1, 1, m.getHeight()-3);

    g.setBrush(getControlShadow(m));
    g.strokeLine(m.getWidth()-2, 1, m.getWidth()-2, m.getHeight()-2);
    g.strokeLine(1, m.getHeight()-2, m.getWidth()-2, m.getHeight()-2);

  }
  
  @Override
  public float getFrameOpacity()
  {
    // Queries the full "menu opacity" path on the style sheet, not relative to a widget. A string
    // such as "0.9" becomes 0.9f, and a missing value means fully opaque (1).
    String s = (String)getNSS().select("menu opacity");
    if (s != null)
    { 
      return Float.parseFloat(s);
    }
    return 1f;
  }

  private BInsets insets;
}
