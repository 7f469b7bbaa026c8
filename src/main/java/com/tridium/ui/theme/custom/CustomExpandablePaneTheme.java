/*
 * Draws an ExpandablePane's expander button from the "pane expandable-pane" stylesheet node: an
 * edge highlight and shadow while hovered, then an up or down arrow. Its width comes from the
 * expanderWidth field.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ExpandablePaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * CustomExpandablePaneTheme draws the expander button of an
 * ExpandablePane from the "pane expandable-pane" node: an arrow
 * in the expander color pointing down when collapsed and up when
 * expanded, raised while the mouse is over it.
 */
public class CustomExpandablePaneTheme
    extends CustomPaneTheme
    implements ExpandablePaneTheme
{
  public CustomExpandablePaneTheme()
  {
    NSS nss = getNSS();
    NSS pane = nss.selectNode("pane expandable-pane");
    NSS expander = pane.selectNode("expander");
    // Registers "16" as the fallback for expanderWidth, read from the expander node's width tag.
    regFallbackValue(expander, "expanderWidth", "width", "16");
  }

  @Override
  String getNSSSelector()
  {
    return "pane expandable-pane";
  }

  public void paintButton(Graphics g, BWidget widget, RectGeom rect, boolean expanded, boolean hovered)
  {
    if (hovered)
    {
      g.setBrush(getControlHighlight(widget));
      g.strokeLine(rect.x, rect.y, rect.x+rect.width-1, rect.y);
      g.strokeLine(rect.x, rect.y, rect.x, rect.y+rect.height-1);
      g.setBrush(getControlShadow(widget));
      g.strokeLine(rect.x+rect.width-1, rect.y, rect.x+rect.width-1, rect.y+rect.height-1);
      g.strokeLine(rect.x, rect.y+rect.height-1, rect.x+rect.width-1, rect.y+rect.height-1);
    }
    // Enabled widgets use the "expander color" selected for the widget; disabled ones use the
    // disabled text brush. A null from either falls back to the control foreground.
    BBrush b = widget.isEnabled() ? (BBrush)select(widget, "expander color") : getTextDisabled(widget);
    g.setBrush(b != null ? b : getControlForeground(widget));
    CustomThemeUtils.paintArrow(g, expanded ? CustomThemeUtils.UP : CustomThemeUtils.DOWN, rect);
  }

  public double getExpanderWidth()
  {
    return expanderWidth;
  }

  public void setExpanderWidth(double w)
  {
    expanderWidth = w;
  }

  /**
   * Zero until setExpanderWidth is called.
   */
  private double expanderWidth;
}
