package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.ui.style.IStylable;

/**
 * BToolPaneTheme defines the theme used for tool panes within
 * the Workbench.  
 */

public interface ToolPaneTheme
  extends PaneTheme
{
  
  public BFont getHeaderFont(IStylable style, boolean isActive);
  
  public BBrush getBackground(IStylable style, boolean isActive);

  public BBrush getForeground(IStylable style, boolean isActive);
  
  default BInsets getLabelInsets(IStylable style)
  {
    return BInsets.DEFAULT;
  }
}
