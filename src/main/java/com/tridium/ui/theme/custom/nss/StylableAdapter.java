/*
 * Holds a style id and class list for callers to set; both start null, and the style selector is
 * always the empty string.
 */
package com.tridium.ui.theme.custom.nss;

import javax.baja.ui.style.IStylable;

public class StylableAdapter
  implements IStylable
{

  private String styleId;
  private String styleClasses;
  
  public String getStyleId()
  {
    return styleId;
  }

  public void setStyleId(String styleId)
  {
    this.styleId = styleId;
  }

  public String getStyleClasses()
  {
    return styleClasses;
  }

  public void setStyleClasses(String styleClasses)
  {
    this.styleClasses = styleClasses;
  }

  public String getStyleSelector()
  {
    return "";
  }

  
}
