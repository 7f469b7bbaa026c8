package com.tridium.driver.file;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.license.Feature;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FileNetwork is  an implementation component of the FileDriver.
 */
public class BFileNetwork
  extends BDeviceNetwork
{
  public Type getType() { return TYPE; }

  /**
   * The type identifier.
   */
  public static final Type TYPE = Sys.loadType(BFileNetwork.class);

  /**
   * <p>Provides the device Type of this network:
   * FileDevice from the File Driver
   * </p>
   *
   * @return BFileDevice.TYPE
   */
  public Type getDeviceType() { return BFileDevice.TYPE; }

  /**
   * <p>Provides the device folder Type of this network:
   * FileDeviceFolder from the File Driver
   * </p>
   *
   * @return BFileDeviceFolder.TYPE
   */
  public Type getDeviceFolderType()
  {
    return BFileDeviceFolder.TYPE;
  }

  /**
   * Gets feature that is needed to use this network.
   */
  public final Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", "fileDriver");
  }
}
