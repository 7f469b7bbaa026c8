package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ExpandablePaneTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * CuriumExpandablePaneTheme draws the expander button of an
 * ExpandablePane for touchscreens: a wide button with an arrow
 * pointing down when collapsed and up when expanded, raised
 * while the mouse is over it.
 */
public class CuriumExpandablePaneTheme extends CuriumPaneTheme implements ExpandablePaneTheme
{

  public void paintButton(Graphics g, BWidget widget, RectGeom rect, boolean expanded, boolean hovered)
  {
    if (hovered)
    {
      g.setBrush(getControlHighlight());
      g.strokeLine(rect.x, rect.y, rect.x+rect.width-1, rect.y);
      g.strokeLine(rect.x, rect.y, rect.x, rect.y+rect.height-1);
      g.setBrush(getControlShadow());
      g.strokeLine(rect.x+rect.width-1, rect.y, rect.x+rect.width-1, rect.y+rect.height-1);
      g.strokeLine(rect.x, rect.y+rect.height-1, rect.x+rect.width-1, rect.y+rect.height-1);
    }
    g.setBrush(widget.isEnabled() ? getControlForeground() : getTextDisabled());
    CuriumThemeUtils.paintArrow(g, expanded ? CuriumThemeUtils.UP : CuriumThemeUtils.DOWN, rect);
  }

  public double getExpanderWidth() { return EXPANDER_WIDTH; }

  static final double EXPANDER_WIDTH = 25;
}
