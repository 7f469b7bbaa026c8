/*
 * Supplies a scroll pane's insets and control background and strokes a one-pixel border. Values
 * come from the theme style sheet under the "pane scroll-pane" selector.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ScrollPaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class CustomScrollPaneTheme extends CustomPaneTheme
  implements ScrollPaneTheme
{
  
  public CustomScrollPaneTheme()
  {
    NSS nss = getNSS();    
    NSS scrollPane = nss.selectNode("pane scroll-pane");
    
    // Registers `insets` against the "padding" entry, with "0" as its fallback.
    regFallbackValue(scrollPane, "insets", "padding", "0");
  }
  
  @Override
  String getNSSSelector()
  {
    return "pane scroll-pane";
  }

  @Override
  public BInsets getInsets() { return insets; }
  
  public void setInsets(BInsets insts) { this.insets = insts; }
  
  @Override
  public BInsets getInsets(IStylable widget)
  {
    // When this widget has its own padding, it is passed to `NSSUtils.setThemeProperty` for
    // "insets" before `getInsets()` is read. The returned value therefore depends on that call.
    Object value = 
      getNSS().select(widget, getNSSSelector(), "padding");
    if (value!=null)
      NSSUtils.setThemeProperty(this, "insets", value);
    return getInsets();
  }

  @Override
  public BBrush getControlBackground()
  {
    return (BBrush)getNSS().select("background-color");
  }

  @Override
  public BBrush getControlBackground(IStylable widget)
  {
    // The widget is ignored, so every widget gets the same brush.
    return getControlBackground();
  }
  
  @Override
  public void paintBorder(Graphics g, BWidget widget)
  {
    double w=widget.getWidth();
    double h=widget.getHeight();
    g.setBrush(getControlForeground(widget));
    // Subtracting one from the width and height keeps the stroke inside the widget's bounds.
    g.strokeRect(0,0,w-1,h-1);
  }
  
  private BInsets insets;
  
}
