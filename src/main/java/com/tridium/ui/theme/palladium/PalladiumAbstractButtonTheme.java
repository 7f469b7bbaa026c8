/*
 * Paints buttons in the Palladium look and supplies their font, text brush, padding and label
 * offset. paintBackground reads the enabled, hover, pressed, menu and toggle state, then draws the
 * fill, outline, bevel shading, an optional down arrow in a menu strip menuWidth wide on the
 * right, and a focus rectangle, and finally calls the paintDefaultBorder hook. Subclasses override
 * paintDefaultBorder and getBackground to add a default-button frame or change the fill. An idle
 * toolbar-style button draws no outline and, unless selected, no shading.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.AbstractButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.enums.BButtonStyle;

public abstract class PalladiumAbstractButtonTheme 
	extends PalladiumLabelTheme
	implements AbstractButtonTheme
{

  public BFont getTextFont() { return getBoldText(); }
  public BBrush getTextBrush(boolean isEnabled)
  {
    return isEnabled ? getControlForeground() : getControlShadow();
  }

  public IInsets getPadding(BAbstractButton b)
  {
    // Toolbar-style buttons get the tighter toolbarPadding; every other style uses normalPadding.
    if (b.getButtonStyle() == BButtonStyle.toolBar)
      return toolbarPadding;
    return normalPadding;
  }
  
  public IPoint getLabelOffset(BAbstractButton b)
  {
    // The label shifts by pressedOffset, one pixel right and down, in three cases: the menu is
    // pressed on a button whose menu is not drawn as a separate part, the button is pressed while
    // the mouse is over it, or a toggle button is selected.
    BAbstractButton.MenuController c = b.getMenuController();
    if (c != null && !c.isMenuDistinct() && b.isMenuPressed())
      return pressedOffset;
    if (b.isPressed() && b.isMouseOver())
      return pressedOffset;
    if ((b instanceof BToggleButton) && (((BToggleButton)b).isSelected()))
      return pressedOffset;
    return noOffset;
  }

  public double getMenuWidth()
  {
    return menuWidth;
  }

  @Deprecated
  public void paintDisabledText(Graphics g, String s, double x, double y)
  {
    g.setBrush(getControlHighlight());
    // A highlight copy one pixel down and right is drawn first, then the shadow text over it,
    // which gives an etched look.
    g.drawString(s, x+1, y+1);          
    g.setBrush(getControlShadow());
    g.drawString(s, x, y);
  }
  
//////////////////////////////////////////////////////////////////////////
// Background
//////////////////////////////////////////////////////////////////////////

  public void paintBackground(Graphics g, BAbstractButton b) 
  {
    boolean enabled    = b.getEnabled();
    boolean mouseOver  = b.isMouseOver(); 
    boolean pressed    = b.isPressed(); 
    boolean menuPressed= b.isMenuPressed();

    boolean hasMenu    = b.getMenuController() != null;
    // distinct means the menu strip is framed and shaded as its own part beside the button body.
    boolean distinct   = !hasMenu ? false:b.getMenuController().isMenuDistinct();
    
    boolean selected = false;
    if (b instanceof BToggleButton)
      selected = ((BToggleButton)b).isSelected();

    double w = b.getWidth();
    double h = b.getHeight();
    double aw = getMenuWidth();
    // From here on, w is the width of the body alone; a button 80 wide with a menu has a body 69
    // wide and a menu strip from 69 to 80.
    if (hasMenu) w -= getMenuWidth();
    
    boolean drawOutline = true;
    boolean drawShading = true;
    
    // Treating a menu-less button as distinct keeps tempw equal to w, so the unused menu width is
    // never added to its outline or shading.
    if (!hasMenu) distinct = true;  // if no menu, then button always distinct...
    
    // An idle toolbar button, meaning not hovered while enabled and without its menu pressed,
    // skips the outline and, unless selected, the shading.
    if (b.getButtonStyle() == BButtonStyle.toolBar && 
         !(mouseOver && enabled) && !menuPressed)
    {
      drawOutline = false;
      if (!selected) drawShading = false;
    }

    // BACKGROUND
    // Just call the getBackground method to do all the work.
    g.setBrush(getBackground(b, pressed, selected));
    // The fill sits one pixel inside the outline and covers only the body, not the menu strip.
    g.fillRect(1,1,w-2,h-2);
    
    // OUTLINE
    if (drawOutline) 
    {
  		if (enabled)
  			g.setBrush(getControlForeground());
  		else
  			g.setBrush(getControlShadow());
        // A distinct menu gets its own rectangle next to the body; otherwise a single outline
        // spans the body and the menu strip together.
        g.strokeRect(0,0, distinct ? w-1:w-1+aw, h-1);
        if (hasMenu && distinct)
        {
          g.strokeRect(w-1,0, aw, h-1);
        }
    }
    
    // SHADING
    if (drawShading)
    {
      // A top-left shadow instead of a highlight makes the button look sunken when its shared menu
      // is pressed, when the body is pressed under the mouse, or when it is selected.
      if ((menuPressed && !distinct)  || 
          (!menuPressed && pressed && mouseOver) || 
          selected)
      {
        // TOP, LEFT shadow
        g.setBrush(getControlShadow());
      }
      else
      {
        // TOP, LEFT highlight
        g.setBrush(getControlHighlight());
      }

      // tempw takes the shading across the menu strip when the menu is not distinct.
      double tempw = w + (distinct ? 0 : aw);

      // highlight line always...
      g.strokeLine(1,1, tempw-3, 1);
      g.strokeLine(1,1, 1, h-3);

      // for the menu too...
      if (hasMenu && distinct)
      {
        // only if not toolbar and pressed or mouseover
        if (!(b.getButtonStyle() == BButtonStyle.toolBar) ||
            pressed || mouseOver)
        {
          // TOP, LEFT shadow/highlight
          if (menuPressed)
          {
            // TOP, LEFT shadow
            g.setBrush(getControlShadow());
          }
          else
          { 
            // TOP, LEFT highlight
            g.setBrush(getControlHighlight());
          }
          g.strokeLine(w,1, w+aw-3, 1);
          g.strokeLine(w,1, w, h-3);
        }
      }

      // Disabled, unselected buttons use the softer auxiliary color for the bottom-right edge.
      if ((enabled == false) && (selected == false))
        g.setBrush(getControlAuxiliary());
      else  
        g.setBrush(getControlShadow());
      
      // BOTTOM, RIGHT
      g.strokeLine(tempw-2,1, tempw-2, h-2);
      g.strokeLine(1,h-2, tempw-2, h-2);

      if (hasMenu && distinct)
      {
        if (! ((b.getButtonStyle() == BButtonStyle.toolBar) && 
                  ((pressed == false) && (mouseOver == false))))
        {
           // BOTTOM, RIGHT
           g.strokeLine(w+aw-2,1, w+aw-2, h-2);
           g.strokeLine(w,h-2, w+aw-2, h-2);
        }
      }
    }         

    // THE ARROW
    if (hasMenu)
    {               
  		if (enabled)
  			g.setBrush(getControlForeground());
  		else
  			g.setBrush(getControlShadow());
      
      int arrowWidth = 3;
      // The arrow's centre x sits 4 pixels plus arrowWidth in from the right edge. For w 69 and
      // menuWidth 11 that gives x = 73, moved to 70 for a non-distinct, non-toolbar button. For
      // height 24, y = 3 + 21/2 - 1 = 12.
      int x = (int)w + (int)getMenuWidth() - arrowWidth - 4;
      if (!distinct && 
          !(b.getButtonStyle() == BButtonStyle.toolBar))
        x -= 3;
		  int y = 0 + arrowWidth + (((int)h)-arrowWidth)/2 - 1;
		  if(menuPressed)
		  {
		  	x += pressedOffset.x;
		  	y += pressedOffset.y;
		  }
      // Rows of width 1, 3 and 5 are drawn going upward from y, which forms a triangle pointing
      // down.
      for (int i = 0; i < arrowWidth; i++)
      {
          g.strokeLine(x-i, y-i, x+i, y-i);
      }
    }

    // FOCUS
    if (b.hasFocus() &&
        !(b.getButtonStyle() == BButtonStyle.toolBar))
    {         
      // The focus rectangle is inset 3 pixels on the body only and is never drawn for
      // toolbar-style buttons.
      paintFocus(g, new RectGeom(3, 3, w-7, h-7));
    }
    paintDefaultBorder(g, b, pressed);
  }
  
  /**
   * The default implementation draws nothing.
   */
  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed) {}
  
  // uses the button's own background, or the control background if none is set
  protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  {
    return b.getBackground().isNull() ? getControlBackground() : b.getBackground();
  }
  
  static Point noOffset = new Point(0.0, 0.0);
  static Point pressedOffset = new Point(1.0, 1.0);

  static BInsets normalPadding = BInsets.make(5, 13, 5, 13);
  static BInsets toolbarPadding = BInsets.make(3, 3, 3, 3);

  /**
   * The float literal is widened to the double field.
   */
  static double menuWidth = 11.0f;
}
