/*
 * Paints check boxes as a CB_SIZE square at the left edge, centred vertically, with an outline, a
 * highlight and shadow bevel, and a check built from short strokes when selected. The padding and
 * label offset are constants, so the text does not shift when the box is pressed. A focus
 * rectangle is added only when there is text.
 */
package com.tridium.ui.theme.curium;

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

public class CuriumCheckBoxTheme
  extends CuriumToggleButtonTheme
  implements CheckBoxTheme
{

  public IInsets getPadding(BAbstractButton b)
  {
    return padding;
  }

  public BFont getTextFont()
  {
    return getPlainText();
  }

  public IPoint getLabelOffset(BAbstractButton button)
  {
    return noOffset;
  }

  public int getCheckBoxSize()
  {
    return CB_SIZE;
  }

  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean mouseOver = b.isMouseOver();
    boolean pressed   = b.isPressed();
    boolean enabled   = b.getEnabled();
    boolean selected  = ((BToggleButton)b).isSelected();
    double x       = 0;
    // This centres the box vertically. For a widget 30 pixels tall, 15 - 10 = 5, so the box starts
    // at y 5. CB_SIZE/2 is integer division, which is exact because 20 is even.
    double y       = b.getHeight()/2 - CB_SIZE/2;
    double w       = CB_SIZE -1;
    double h       = CB_SIZE -1;

    // Fill the entire box with the background color.
    BBrush bg = b.getBackground();
    // Only a non-null widget background fills the whole widget. Otherwise the area around the box
    // is left unpainted.
    if( !bg.isNull() )
    {
      g.setBrush(bg);
      g.fillRect(0, 0, b.getWidth(), b.getHeight());
    }

    // Fill the check box with the control background color.
    g.setBrush(getControlBackground());
    g.fillRect( x, y, w, h);

    // Draw the outer outline
    if ( enabled )
    {
       g.setBrush (getControlForeground() );
    }
    else
    {
       g.setBrush ( getControlShadow() );
    }

    g.strokeRect ( x, y, w, h );

    // Draw the highlight and shadow; the highlight turns to shadow
    // while the box is pressed under the mouse.
    if ( pressed && mouseOver )
    {
      g.setBrush (  getControlShadow() );
    }
    else
    {
      g.setBrush ( getControlHighlight() );
    }
    g.strokeLine ( x+1, y+1, x+w-2, y+1 );
    g.strokeLine ( x+1, y+1, x+1, y+h-2 );

    if ( enabled )
    {
      g.setBrush (  getControlShadow() );
    }
    else
    {
      g.setBrush ( getControlAuxiliary() );
    }
    g.strokeLine ( x+w-1, y+1, x+w-1, y+h-1 );
    g.strokeLine ( x+1, y+h-1, x+w-1, y+h-1 );

    // The "Check"
    if( selected )
    {
      // The check is placed from w rather than from the box origin. With w = 19, x = 19/2 - 4 =
      // 5.5. y returns to the widget's vertical middle, which is about half a pixel above the
      // box's centre.
      x       = w/2-4;
      y       = b.getHeight()/2;

      if ( enabled )
      {
       g.setBrush (getControlForeground() );
      }
      else
      {
       g.setBrush ( getControlShadow() );
      }

      // Draw the "/"
      g.strokeLine ( x, y, x+1, y-1);
      g.strokeLine ( x+1, y+1, x+6, y-4);
      g.strokeLine ( x+2, y+2, x+7, y-3);

      // Draw the "\"
      g.strokeLine ( x+1, y,x+2, y+1);
      g.strokeLine ( x+2, y+1, x+6, y-3);

      // These last two strokes sit one pixel right of and below the long upward stroke, which
      // gives the check an edge in the auxiliary colour.
      g.setBrush (getControlAuxiliary());

      g.strokeLine ( x+3, y+2, x+7, y-2);
      g.strokeLine ( x+3, y+3, x+8, y-2);
    }

    // The focus rectangle spans the widget minus its padding, with the left edge moved 2 pixels
    // further out. Its width is computed from the already adjusted x, so the right edge lands
    // exactly at width minus padding.right.
    if ( b.hasFocus()
        && b.isFocusTraversable()
        && b.getText() != null && b.getText().length() > 0)
    {
      x = padding.left-2;
      y = padding.top;
      w = b.getWidth() - (x + padding.right);
      h = b.getHeight() - (y + padding.bottom);
      paintFocus(g, new RectGeom(x, y, w, h));
    }
  }

  /**
   * getCheckBoxSize returns this same constant, so callers of getCheckBoxSize and this painting
   * code agree on the box size.
   */
  static final int CB_SIZE = 20;
  static BInsets padding = BInsets.make( 6, 2, 6, 25 );

}
