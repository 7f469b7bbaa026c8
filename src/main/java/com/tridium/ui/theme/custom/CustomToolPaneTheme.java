/*
 * Tool-pane theme that resolves its header font, colours and label padding from NSS header entries
 * under the pane tool-pane selector. It switches to the selection colours while the header is
 * armed, and it registers no fallback values.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.ui.style.IStylable;

/**
 * CustomToolPaneTheme
 *
 */

public class CustomToolPaneTheme extends CustomPaneTheme implements ToolPaneTheme
{
  public CustomToolPaneTheme()
  {
  }

  String getNSSSelector()
  {
    return "pane tool-pane";
  }

  ////////////////////////////////////////////////////////////////
  // ToolPaneTheme interface
  ////////////////////////////////////////////////////////////////

  public BFont getHeaderFont(IStylable p, boolean armed)
  {
    return (BFont)select(p, "header font");
  }

  public BBrush getBackground(IStylable p, boolean armed)
  {
    if(armed)
      return (BBrush)select(p, "header selection-background-color");
    else
      return (BBrush)select(p, "header background-color");
  }

  public BBrush getForeground(IStylable p, boolean armed)
  {
    // These lookups go through the theme prefix, for example pane tool-pane header
    // selection-color.
    if(armed)
      return (BBrush)select("header selection-color");
    else
      return (BBrush)select("header color");
  }

  public BInsets getLabelInsets(IStylable p)
  {
    BInsets insets = (BInsets)select("header padding");
    // With no header padding defined, BInsets.DEFAULT is used.
    return insets != null ? insets : BInsets.DEFAULT;
  }

}
