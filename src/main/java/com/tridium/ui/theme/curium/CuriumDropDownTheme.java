/*
 * Paints drop-down widgets in three parts. The first is a sunken border two pixels wide that
 * matches getBorderInsets. The second is a window-coloured field. The third is a separate button
 * with its own bevel and an arrow drawn by CuriumThemeUtils.paintArrow. The border greys out when
 * either the widget or its parent widget is disabled, while the button checks only the widget
 * itself.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.DropDownTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class CuriumDropDownTheme
  extends CuriumWidgetTheme
  implements DropDownTheme
{

  public BInsets getBorderInsets()
  {
    return insets;
  }

  public void paintBorder(Graphics g, BWidget widget)
  {
    paintBorder(g, widget, 0, 0, widget.getWidth(), widget.getHeight());
  }

  public void paintBorder(Graphics g, BWidget widget, double x,
                          double y, double w, double h)
  {
    // Translating lets the drawing below use local coordinates starting at 0,0. The matching
    // translate back at the end restores the origin for the caller, and both translates are
    // skipped when the offset is zero.
    if (x != 0 || y != 0) g.translate(x, y);

    boolean enabled =
      widget.isEnabled() && widget.getParentWidget().isEnabled();

    if(enabled)
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());

    // The rectangle at inset 1 is the outline. The outer top and left lines are shadow and the
    // bottom and right lines are highlight, which makes the field look sunken.
    g.strokeRect(1, 1, w-3, h-3);
    if(enabled)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    g.strokeLine(0, 0, w-1, 0);
    g.strokeLine(0, 0, 0, h-1);
    g.setBrush(getControlHighlight());
    g.strokeLine(w-1, 1, w-1, h-1);
    g.strokeLine(1, h-1, w-1, h-1);

    if (x != 0 || y != 0) g.translate(-x, -y);
  }

  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed)
  {
    // The button area is grown by one pixel on the left and top edges. For r = (10, 0, 16, 20),
    // the outline is stroked from (9, -1) with size 17 by 21.
    double x = r.x - 1;
    double y = r.y - 1;
    double w = r.width+1;
    double h = r.height+1;

    // Fill the button with the control background color.

    g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);

    // Draw the outer outline
    if(widget.getEnabled())
       g.setBrush (getControlForeground());
    else
       g.setBrush ( getControlShadow());

    g.strokeRect ( x, y, w, h);

    // Draw the highlight and shadow; the highlight turns to shadow
    // while the button is depressed.
    if ( isDepressed )
    {
      g.setBrush (  getControlShadow() );
    }
    else
    {
      g.setBrush ( getControlHighlight() );
    }
    g.strokeLine ( x+1, y+1, x+w-2, y+1 );
    g.strokeLine ( x+1, y+1, x+1, y+h-1 );

    if(widget.getEnabled())
      g.setBrush(  getControlShadow() );
    else
      g.setBrush ( getControlAuxiliary() );

    g.strokeLine ( x+w-1, y+1, x+w-1, y+h-1 );
    g.strokeLine ( x+1, y+h-1, x+w-1, y+h-1 );

    // Draw the drop down arrow.
    if( widget.getEnabled())
      g.setBrush(  getControlForeground());
    else
      g.setBrush(  getControlShadow());

    // While the button is depressed, the arrow's origin moves one pixel right and down, in step
    // with the bevel turning to shadow.
    int off = isDepressed ? 1 : 0;
    int dir = 1;

    CuriumThemeUtils.paintArrow(g, dir, x+off, y+off, w, h);
  }

  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }

  /**
   * A disabled drop-down uses the control background instead of the window background that
   * paintBackground fills.
   */
  public BBrush getDisabledBackgroundBrush(BWidget w)
  {
    return getControlBackground();
  }

  static BInsets insets = BInsets.make(2, 2, 2, 2);
}
