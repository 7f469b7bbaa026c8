package com.tridium.driver.file;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FileDeviceFolder is used to organize device components in a FileNetwork.
 */
public class BFileDeviceFolder
  extends BDeviceFolder
{
  public Type getType() { return TYPE; }
  
  /**
   * The type identifier.
   */
  public static final Type TYPE = Sys.loadType(BFileDeviceFolder.class);
}
