/*
 * Extends the tree theme for property sheets: it binds the expander size to the "tree
 * property-sheet expander" style node and reads divider and header colours for a given widget.
 * Expanders are drawn by delegating to the global tree theme.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * CustomPropertySheetTreeTheme
 */
public class CustomPropertySheetTreeTheme 
  extends CustomTreeTheme 
  implements PropertySheetTreeTheme
{

  public CustomPropertySheetTreeTheme()
  {
    // Register the expander size from nss
    NSS nss = getNSS();
    NSS psTree = nss.selectNode("tree property-sheet");
    NSS expander = psTree.selectNode("expander");
    // Unlike the other themes' regFallbackValue calls, these registrations pass no fallback value.
    reg(expander, "expanderWidth", "width");
    reg(expander, "expanderHeight", "height");
  }

  @Override
  String getNSSSelector()
  {
    return "tree property-sheet";
  }
  
  @Override
  public void paintExpander(Graphics g, BWidget propEntry, double x, double y, boolean isExpandable, boolean isExpanded)
  {
    // Non-expandable entries get no expander at all. Expandable ones are drawn by the shared tree
    // theme with a null widget, so the property entry's own style is not used for the glyph.
    if (isExpandable)
    {
      Theme.tree().paintExpander(g, null, x, y, isExpanded);
    }
  }
    
  @Override
  public BBrush getDividerColor(IStylable widget)
  {
    return (BBrush)select(widget, "divider color");
  }

  @Override
  public BBrush getHeaderColor(IStylable widget)
  {
    return (BBrush)select(widget, "header color");
  }

  @Override
  public BBrush getHeaderBackground(IStylable widget)
  {
    return (BBrush)select(widget, "header background-color");
  }
}
