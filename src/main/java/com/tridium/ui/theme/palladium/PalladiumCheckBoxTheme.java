/*
 * Paints a check box as a 13-pixel square at the left edge, centred vertically, with bevel shading
 * and a stroked check mark when selected. The label is laid out through the padding, uses plain
 * text, and never shifts when pressed.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.CheckBoxTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class PalladiumCheckBoxTheme 
  extends PalladiumToggleButtonTheme
  implements CheckBoxTheme
{
  public IInsets getPadding(BAbstractButton b) { return padding; }

  public BFont getTextFont() { return getPlainText(); }
  public IPoint getLabelOffset(BAbstractButton b) { return noOffset; } 
  public int getCheckBoxSize() { return CB_SIZE; }

  public void paintBackground(Graphics g, BAbstractButton b) 
  {                                 
    boolean mouseOver  = b.isMouseOver();
    boolean pressed    = b.isPressed();
    boolean enabled    = b.getEnabled();
    // The cast means this theme is only valid for toggle buttons.
    boolean selected    = ((BToggleButton)b).isSelected();
    
    BBrush bg = b.getBackground();
    // The widget area is filled only when the button has its own background; otherwise whatever
    // lies underneath shows through.
    if (!bg.isNull())
    {
      g.setBrush(bg);
      g.fillRect(0, 0, b.getWidth(), b.getHeight());
    }

    double x = 0;
    // For a height of 20 this gives y = 4. The stroked size of CB_SIZE - 1 = 12 covers 13 pixels,
    // from 4 to 16.
    double y = (b.getHeight()/2.0)-6.0;
    double w = CB_SIZE - 1.0;
    double h = CB_SIZE - 1.0;
    
    // control background
    g.setBrush(getControlBackground());
    g.fillRect(x,y, w,h);

    // outer frame
		if (enabled)
			g.setBrush(getControlForeground());
		else 
			g.setBrush(getControlShadow());
    g.strokeRect(x,y, w,h);

  	// recessed shading
    if (pressed && mouseOver)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlHighlight());
  	g.strokeLine(x+1,y+1, x+w-2,y+1);
  	g.strokeLine(x+1,y+1, x+1,y+h-2);
			
		if (enabled)
			g.setBrush(getControlShadow());
		else 
			g.setBrush(getControlAuxiliary());
  	g.strokeLine(x+w-1,y+1, x+w-1,y+h-1);
  	g.strokeLine(x+1,y+h-1, x+w-1,y+h-1);

    // check mark
    if (selected)
    {
      // With w = 12, the mark starts at x = 2 and is anchored on the vertical centre of the
      // widget.
      x = (w/2.0) - 4.0;
      y = b.getHeight() / 2.0;

      if (enabled)
        g.setBrush(getControlForeground());
      else
        g.setBrush(getControlShadow());

      // line 1
      g.strokeLine(x+0,   y-0,   x+1,   y-1);
      g.strokeLine(x+1,   y+1,   x+6,   y-4);
      g.strokeLine(x+2,   y+2,   x+7,   y-3);

      // line 2
      g.strokeLine(x+1,   y-0,   x+2,   y+1);
      g.strokeLine(x+2,   y+1,   x+6,   y-3);

      // anti-aliasing...
      g.setBrush(getControlAuxiliary());
      
      // line 3 
      g.strokeLine(x+3,   y+2,   x+7,   y-2);
      g.strokeLine(x+3,   y+3,   x+8,   y-2);
    }

    // Focus is drawn only for a focusable box that has non-empty label text, using a rectangle
    // derived from the padding.
    if (b.hasFocus() && b.isFocusTraversable() &&
        b.getText() != null && b.getText().length() > 0)
    {
	  	x = padding.left-2;
	  	y = padding.top;
      	w = b.getWidth()-(x+padding.right);
      	h= b.getHeight()-(y+padding.bottom);
    	paintFocus(g, new RectGeom(x, y, w, h));
    }
  }
  
  final static int CB_SIZE = 13;
  static BInsets padding = BInsets.make(2, 2, 2, 18);
}
