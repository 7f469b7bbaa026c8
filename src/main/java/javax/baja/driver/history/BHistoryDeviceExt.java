package javax.baja.driver.history;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryDeviceExt is the device extension holding the history
 * imports and exports of a device.
 */
public abstract class BHistoryDeviceExt
  extends BDeviceExt
  implements BIArchiveFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDeviceExt.class);

  public BHistoryDeviceExt getDeviceExt() { return this; }

  /**
   * The type of the device's history import descriptors.
   */
  public abstract Type getImportDescriptorType();

  /**
   * The type of the device's history export descriptors; none by default.
   */
  public Type getExportDescriptorType() { return null; }

  /**
   * The type of archive folders under the extension; none by default.
   */
  public Type getArchiveFolderType() { return null; }

  /**
   * Return true if generic archive folders may be added.
   */
  public boolean supportsGenericArchiveFolder() { return false; }
}
