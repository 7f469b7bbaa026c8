/*
 * Paints a drop-down's sunken border, its arrow button and its background in the Palladium look.
 * The border is drawn at the origin, with the graphics translated for a non-zero offset. The
 * button is a raised box whose arrow is drawn by PalladiumThemeUtils.paintArrow and shifted one
 * pixel when depressed.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.DropDownTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class PalladiumDropDownTheme 
  extends PalladiumWidgetTheme 
  implements DropDownTheme
{
  public BInsets getBorderInsets() { return insets; }

  public void paintBorder(Graphics g, BWidget widget)
  {
    // The whole widget is bordered, with no offset, so no translation happens.
    paintBorder(g, widget, 0, 0, widget.getWidth(), widget.getHeight());
  }
  
  public void paintBorder(Graphics g, BWidget widget, double x, double y, double w, double h)
  {
    // The translation is undone at the end, so the caller's graphics state comes back unchanged.
    if (x!=0 || y!=0)
      g.translate(x, y);

  	// The border also looks disabled when the parent is disabled; this needs the widget to have a
  	// parent widget.
  	boolean enabled    = widget.isEnabled() && widget.getParentWidget().isEnabled();
  	if (enabled)
  		g.setBrush(getControlForeground());
  	else
  		g.setBrush(getControlShadow());
  	
  	// The inner frame sits at inset 1. The outer top-left edge in shadow and bottom-right edge in
  	// highlight give a sunken look.
  	g.strokeRect(1,1, w-3,h-3);
  	
  	if (enabled)
  		g.setBrush(getControlShadow());
  	else 
  		g.setBrush(getControlAuxiliary());
  	g.strokeLine(0,0, w-1,0);
    g.strokeLine(0,0, 0,h-1);
  	  		
    g.setBrush(getControlHighlight());
  	g.strokeLine(w-1,1, w-1,h-1);
  	g.strokeLine(1,h-1, w-1,h-1);
  	
    if (x!=0 || y!=0)
      g.translate(-x, -y);
  }
  
  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed)
  {
    // The given rectangle is grown one pixel up and left and one pixel larger, so the button frame
    // overlaps its edges.
    double x = r.x-1;
    double y = r.y-1;
    double w = r.width+1;
    double h = r.height+1;
    
    // control background
    g.setBrush(getControlBackground());
    g.fillRect(x,y, w,h);
  
    // outer frame
    if (widget.getEnabled())
      g.setBrush(getControlForeground());
    else 
      g.setBrush(getControlShadow());
    g.strokeRect(x,y, w,h);
    
    // shading
    if (isDepressed)
      g.setBrush(getControlShadow());
    else 
      g.setBrush(getControlHighlight());
    g.strokeLine(x+1,y+1, x+w-2,y+1);
    g.strokeLine(x+1,y+1, x+1,y+h-1);
    
    if (widget.getEnabled())
      g.setBrush(getControlShadow());
    else 
      g.setBrush(getControlAuxiliary());
    g.strokeLine(x+w-1,y+1, x+w-1,y+h-1);
    g.strokeLine(x+1,y+h-1, x+w-1,y+h-1);
    
    // arrow
    if (widget.getEnabled())
      g.setBrush(getControlForeground());
    else 
      g.setBrush(getControlShadow());
    // A depressed button moves its arrow one pixel right and down.
    int off = isDepressed?1:0;
    int dir = 1; // arrow direction
    PalladiumThemeUtils.paintArrow(g, dir, x+off, y+off, w, h);
  }

  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0,0,w.getWidth(), w.getHeight());
  }
  /**
   * Disabled drop-downs use the control background instead of the window background that
   * paintBackground fills with.
   */
  public BBrush getDisabledBackgroundBrush(BWidget w)
  {
    return getControlBackground();
  }

  static BInsets insets = BInsets.make(2, 2, 2, 2);

}
