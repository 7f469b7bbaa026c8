/*
 * Draws tree expanders as bevelled squares holding a plus or minus sign, and supplies the divider
 * and header colors. The bevel and sign colors come from the global Theme.widget(), not from this
 * instance. The header colors use this theme's inherited getters.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class CuriumPropertySheetTreeTheme extends CuriumTreeTheme implements PropertySheetTreeTheme
{

  public void paintExpander(Graphics g, BWidget widget, double x, double y, boolean isExpandable, boolean isExpanded)
  {

    // Rows that can't expand draw nothing.
    if (!isExpandable)
      return;
    double EXPANDER_DIM = getExpanderHeight();

    // Draw the control
    g.setBrush( Theme.widget().getControlHighlight() );
    // The highlight edges stop two pixels short of the corners, while the shadow edges run the
    // full length, so the shadow owns the corners.
    g.strokeLine(x, y, x+EXPANDER_DIM-2, y);
    g.strokeLine(x, y, x, y+EXPANDER_DIM-2);

    g.setBrush( Theme.widget().getControlShadow() );
    g.strokeLine(x+EXPANDER_DIM-1, y, x+EXPANDER_DIM-1, y+EXPANDER_DIM-1);
    g.strokeLine(x, y+EXPANDER_DIM-1, x+EXPANDER_DIM-1, y+EXPANDER_DIM-1);

    if (isExpandable)
    {
      // Draw the +/- box.
      g.setBrush( Theme.widget().getTextBrush() );
      paintExpanderHelper(g, x, y, EXPANDER_DIM-1, EXPANDER_DIM-1, isExpanded);
    }
  }

  private void paintExpanderHelper(Graphics g, double x, double y, double w, double h, boolean expanded)
  {
    // pad is a third of the box side, never less than 2. For example, with a side of 12, pad is 4
    // and the bar runs from x+4 to x+8 at y+6. The vertical stroke is added only when collapsed,
    // so a collapsed row shows a plus and an expanded row shows a minus.
    double pad = Math.max(w/3, 2);

    // draw -
    g.strokeLine( x+pad, y+h/2, x+(w-pad), y+h/2);
    if (!expanded)
      g.strokeLine( x+w/2, y+pad, x+w/2, y+h-pad);
  }


  public BBrush getDividerColor(IStylable widget)
  {
    return dividerBrush;
  }

  public BBrush getHeaderColor(IStylable widget)
  {
    return getTextBrush();
  }
  
  public BBrush getHeaderBackground(IStylable widget)
  {
    return getControlBackground();
  }

    private BBrush dividerBrush = BColor.make(0x00BBBBBB).toBrush();

}
