/*
 * Customizes the tree theme for property sheets. It draws a beveled square expander with a minus
 * or plus sign, uses a light gray divider, and takes header colors from the text and background
 * brushes. The expander's bevel and sign colors come from the global Theme.widget() rather than
 * from this instance.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * PalladiumPropertySheetTreeTheme paints a PropertySheetTree.
 */
public class PalladiumPropertySheetTreeTheme extends PalladiumTreeTheme implements PropertySheetTreeTheme
{

  public void paintExpander(Graphics g, BWidget w, double x, double y, boolean isExpandable, boolean isExpanded)
  {
    // The expander is square, using its height for both sides.
    double EXPANDER_DIM = getExpanderHeight();

    g.setBrush(Theme.widget().getControlHighlight());
    g.strokeLine(x, y, x + EXPANDER_DIM - 1, y);
    g.strokeLine(x, y, x, y + EXPANDER_DIM - 1);

    g.setBrush(Theme.widget().getControlShadow());
    g.strokeLine(x + EXPANDER_DIM - 1, y, x + EXPANDER_DIM - 1, y + EXPANDER_DIM - 1);
    g.strokeLine(x, y + EXPANDER_DIM - 1, x + EXPANDER_DIM - 1, y + EXPANDER_DIM - 1);

    if (isExpandable)
    {
      g.setBrush(Theme.widget().getTextBrush());

      // The minus bar spans x+2 to x+6, and a collapsed row adds a vertical bar at x+4 to make a
      // plus. These offsets are fixed and do not scale with the expander height.
      g.strokeLine(x + 2, y + 4, x + 6, y + 4);
      if (!isExpanded) g.strokeLine(x + 4, y + 2, x + 4, y + 6);
    }
  }

  public BBrush getDividerColor(IStylable stylable)
  {
    return dividerBrush;
  }

  public BBrush getHeaderColor(IStylable stylable)
  {
    return getTextBrush(); 
  }

  public BBrush getHeaderBackground(IStylable stylable)
  {
    return getControlBackground();
  }

  private BBrush dividerBrush = BColor.make(0xbbbbbb).toBrush();
}
