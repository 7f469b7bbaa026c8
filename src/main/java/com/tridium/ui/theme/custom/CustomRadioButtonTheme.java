/*
 * Draws radio buttons as a 12-pixel diamond at the left edge of the button, vertically centred.
 * The selection mark sits inside the diamond, and a focus rectangle is drawn around the label
 * area. It reuses the toggle-button theme and only changes the selector, the padding and the
 * painting. The label is never offset, even while the button is pressed.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.RadioButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * CustomRadioButtonTheme
 */
public class CustomRadioButtonTheme 
  extends CustomToggleButtonTheme
  implements RadioButtonTheme
{
  public CustomRadioButtonTheme()
  {
    NSS nss = getNSS();
    NSS rb = nss.selectNode("button radio");
    // The fallback "2 2 2 18" leaves room on the left for the 12-pixel diamond drawn at x=0.
    regFallbackValue(rb, "normalPadding", "padding", "2 2 2 18");
  }
  
  @Override
  String getNSSSelector()
  {
    return "button radio";
  }
  
  @Override
  public IPoint getLabelOffset(BAbstractButton b)
  { 
    return noOffset; 
  }
  
  @Override
  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean mouseOver = b.isMouseOver();
    boolean pressed   = b.isPressed();
    // The cast assumes every button themed here is a BToggleButton. Any other subclass throws
    // ClassCastException.
    boolean selected  = ((BToggleButton)b).isSelected();
    
    double x = 0;
    // Centres the diamond vertically. For a height of 20, y=4, giving vertices at (0,10), (6,4),
    // (12,10) and (6,16).
    double y = b.getHeight()/2 - 12/2;
    double w = 12;
    double h = 12;
    
    g.setBrush(getControlForeground(b));
    g.strokeLine(x,y+h/2, x+w/2,y);
    g.strokeLine(x+w/2, y, x+w, y+h/2);
    g.strokeLine(x+w, y+h/2, x+w/2, y+h);
    g.strokeLine(x+w/2, y+h, x, y+h/2);
        
    // The upper-left inner edge switches to shadow only while the button is both pressed and under
    // the mouse. Releasing outside the button restores the highlight.
    if (pressed && mouseOver)
      g.setBrush(getControlShadow(b));
    else
      g.setBrush(getControlHighlight(b));
    g.strokeLine(x+1,y+h/2,x+w/2,y+1);
     
    g.setBrush(getControlShadow(b));
    g.strokeLine(x+w-1, y+h/2, x+w/2, y+h-1);
    g.strokeLine(x+w-2, y+h/2, x+w/2, y+h-2);

    if (selected)
    {
      g.setBrush(getControlForeground(b));
      g.strokeLine(x+4, y+h/2, x+w/2, y+4);
      g.strokeLine(x+5, y+h/2+1, x+w/2+1, y+5);
      g.strokeLine(x+6, y+h/2+2, x+w/2+2, y+6);
      g.strokeLine(x+5, y+h/2, x+w/2, y+5);
      g.strokeLine(x+6, y+h/2+1, x+w/2+1, y+6);
    }
    
    if (b.hasFocus() && b.isFocusTraversable())
    {
      // The focus box starts 2 pixels left of the label padding. With padding 2,2,2,18
      // (top,right,bottom,left) on an 80×20 button, it is drawn at (16,2) with size 62×16.
      BInsets insets = getNormalPadding();

      x = insets.left - 2;
      y = insets.top;
      w = b.getWidth() - (x + insets.right);
      h = b.getHeight() - (y + insets.bottom);
      
      paintFocus(g, new RectGeom(x, y, w, h));
    } 
  }
}
