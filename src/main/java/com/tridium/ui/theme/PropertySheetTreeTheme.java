package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * PropertySheetTreeTheme is a theme abstraction specialization for 
 * a property sheet specific styling concepts
 */
public interface PropertySheetTreeTheme 
  extends TreeTheme 
{

  /** 
   * Get the dividing line color 
   */
  public BBrush getDividerColor(IStylable w);

  /** 
   * Get the header color 
   */
  public BBrush getHeaderColor(IStylable w);

  /** 
   * Get the header background 
   */
  public BBrush getHeaderBackground(IStylable w);

}
