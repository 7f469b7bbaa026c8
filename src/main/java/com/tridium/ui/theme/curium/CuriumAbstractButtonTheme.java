package com.tridium.ui.theme.curium;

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

public abstract class CuriumAbstractButtonTheme extends CuriumLabelTheme implements AbstractButtonTheme
{

////////////////////////////////////////////////////////////////
// AbstractButton Defaults
////////////////////////////////////////////////////////////////

  public BFont getTextFont()
  {
    return getBoldText();
  }

  public BBrush getTextBrush(boolean isEnabled)
  {
    return isEnabled ?
           getControlForeground() :
           getControlShadow();
  }

  public IInsets getPadding(BAbstractButton b)
  {
    if ( b.getButtonStyle() == BButtonStyle.toolBar )
    {
      return toolbarPadding;
    }
    return normalPadding;
  }

  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    if ( c != null && !c.isMenuDistinct() && b.isMenuPressed() )
    {
      return pressedOffset;
    }
    if ( b.isPressed() && b.isMouseOver() )
    {
      return pressedOffset;
    }
    if ( b instanceof BToggleButton && ((BToggleButton)b).isSelected() )
    {
      return pressedOffset;
    }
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
    g.drawString(s, x + 1, y + 1);
    g.setBrush(getControlShadow());
    g.drawString(s, x, y);
  }

  /**
   * Draw the button. Every button has a rectangular border and background
   * color. The interior is filled with the background
   * color, and a solid line border completely surrounds
   * the button with 1 pixel wide.
   * If the button has a distinct menu the
   * button's border will appear to be broken in half -
   * it will have a distinct zone for the button area
   * and the menu area. Conversely if the button does
   * not have a distinct menu we draw a single
   * border completely around the button. This border
   * may be straight or cause the button to appear to
   * pop up. To cause it to pop, the button has both
   * a lighted and shadowed border.
   */
  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean enabled    = b.getEnabled();
    boolean mouseOver  = b.isMouseOver();
    boolean pressed    = b.isPressed();
    boolean menuPressed = b.isMenuPressed();
    boolean hasMenu    = b.getMenuController() != null;
    boolean distinct   = !hasMenu ? false : b.getMenuController().isMenuDistinct();
    boolean selected   = false;
    if ( b instanceof BToggleButton )
    {
      selected = ((BToggleButton)b).isSelected();
    }

    double w      = b.getWidth();
    double h      = b.getHeight();
    double mw     = getMenuWidth();

    if ( hasMenu ) w -= getMenuWidth();
    boolean drawOutline = true;
    boolean drawShading = true;
    if ( !hasMenu ) { distinct = true; }

    // Toolbar buttons are more complicated because we don't want to show
    // their outlines until their menu is pressed or they are enabled and the
    // mouse is over them.
    if  ( b.getButtonStyle() == BButtonStyle.toolBar )
    {
      if ( (!mouseOver || !enabled) && !menuPressed )
      {
        drawOutline = false;
        if ( !selected )
        {
          drawShading = false;
        }
      }
    }

    // Fill the entire box with the background color.
    g.setBrush(getBackground(b, pressed, selected));
    g.fillRect(1, 1, w-2, h-2);

    // Draw the outer outline of the button.
    if ( drawOutline )
    {
      if (enabled)
      {
        g.setBrush ( getControlForeground() );
      }
      else
      {
        g.setBrush ( getControlShadow() );
      }
      g.strokeRect ( 0, 0, (!distinct ? w-1+mw : w-1), h-1);
      if ( hasMenu )
      {
        if (distinct)
        {
          g.strokeRect ( w-1, 0, mw, h-1 );
        }
      }
    }

    // Draw the shading shadow and highlight around the button so that it appears
    // to pop up when mouse is over it.
    if ( drawShading )
    {
      // Draw the inner highlight.
      if ( ( menuPressed && !distinct ) ||
           ( !menuPressed && pressed && mouseOver ) ||
           selected
           )
      {
        g.setBrush (  getControlShadow() );
      }
      else
      {
        g.setBrush ( getControlHighlight() );
      }
      double tempw = w + (!distinct ? mw : 0);
      g.strokeLine ( 1, 1, tempw-3, 1 );
      g.strokeLine ( 1, 1, 1, h-3 );
      if ( hasMenu )
      {
        if ( distinct &&
             ( b.getButtonStyle() != BButtonStyle.toolBar ||
               pressed || mouseOver ))
        {
          if ( menuPressed )
          {
            g.setBrush (  getControlShadow() );
          }
          else
          {
            g.setBrush ( getControlHighlight() );
          }

          g.strokeLine ( w, 1, w + mw -3, 1 );
          g.strokeLine ( w, 1, w, h-3 );
        }

      }

      // Draw the inner shadow.
      if ( enabled || selected )
      {
        // Draw the shadow if the button is enabled
        // or is in the selected state.
        g.setBrush (  getControlShadow() );
      }
      else
      {
        g.setBrush ( getControlAuxiliary() );
      }

      g.strokeLine ( tempw-2, 1, tempw-2, h-2 );
      g.strokeLine ( 1, h-2, tempw-2, h-2 );

      if ( hasMenu )
      {
        if( distinct &&
            ( b.getButtonStyle() != BButtonStyle.toolBar ||
               pressed || mouseOver ))
        {
          g.strokeLine ( w + mw - 2, 1, w + mw - 2, h-2 );
          g.strokeLine ( w, h-2, w + mw - 2, h-2 );
        }
      }
    }

    // If the button has a menu, draw the solid 3d
    // triangle.
    if ( hasMenu )
    {
      if ( enabled )
      {
       g.setBrush(  getControlForeground() );
      }
      else
      {
       g.setBrush(  getControlShadow() );
      }

      int arrowWidth=3;

      int x = (int) w + (int)getMenuWidth() - arrowWidth - 4;
      if ( !distinct && b.getButtonStyle() != BButtonStyle.toolBar )
      {
        x -= 3;
      }
      int y = 0 + arrowWidth + ((int) h - arrowWidth) / 2 - 1;

      // When pressed, change the position of the triangle.
      if ( menuPressed )
      {
        x = (int) (x + pressedOffset.x);
        y = (int) (y + pressedOffset.y);
      }

      // Draw the triangle. This increases the line width by
      // steps of 1.
      for (int i = 0; i < arrowWidth; i++)
      {
        g.strokeLine(x - i, y - i, x + i, y - i);
      }
    }

    // If the button is not a toolbutton and it has focus
    // than paint the focus outline.
    if ( b.hasFocus() && b.getButtonStyle() != BButtonStyle.toolBar )
    {
      paintFocus(g, new RectGeom( 3, 3, w-7, h-7 ));
    }

    paintDefaultBorder(g, b, pressed);
  }

  /**
   * @param b               the button
   * @param isDepressed     true if the button's pressed state
   * @param isSelected      true if the button's selected state
   * @return the button's background brush.  If the button's background is
   * not null the button returns that, otherwise it gets the control
   * background brush.
   */
  protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  {
    return b.getBackground().isNull() ? getControlBackground() : b.getBackground();
  }

  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  {
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
static Point noOffset      = new Point(0,0);
static Point pressedOffset = new Point(1,1);
static BInsets normalPadding = null;
static BInsets toolbarPadding = BInsets.make( 6, 12, 6, 12 );
static double menuWidth = 11;

//////////////////////////////////////////////////////////////////////////
// Static Initializer
//////////////////////////////////////////////////////////////////////////

static
{
  double ICON_SIZE = 16;

  double MAX_TB_INSET = 12;
  double MIN_TB_INSET = 5;
  double MIN_BTN_HEIGHT = 40;
  double fh = CuriumWidgetTheme.boldText.getHeight();
  double tb = Math.min(MAX_TB_INSET, (MIN_BTN_HEIGHT - Math.max(ICON_SIZE, fh)) / 2);
  tb = Math.max(tb, MIN_TB_INSET);

  double MAX_LR_INSET = 28;
  double MIN_LR_INSET = 13;
  double fw6 = CuriumWidgetTheme.boldText.width("WWWWWW");
  double lr = Math.min(MAX_LR_INSET, (2*MAX_LR_INSET - (fw6+ICON_SIZE)) / 2);
  lr = Math.max(lr, MIN_LR_INSET);

  normalPadding = BInsets.make(tb, lr, tb, lr);
}
}
