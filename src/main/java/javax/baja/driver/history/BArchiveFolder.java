/*
 * Archive folder that forwards the network, the device and the descriptor types to the nearest
 * enclosing history device extension, found by walking up its parents; only the archive folder
 * type is its own.
 */
package javax.baja.driver.history;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BArchiveFolder groups archive descriptors under a history device
 * extension; it answers for the extension it is in.
 */
public class BArchiveFolder
  extends BComponent
  implements BIArchiveFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BArchiveFolder.class);

  public BHistoryDeviceExt getDeviceExt()
  {
    // Folders may nest, so the walk passes over other parents until it reaches an extension; the
    // forwarding getters need the folder to sit under one.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BHistoryDeviceExt) return (BHistoryDeviceExt)p;
    return null;
  }

  public BDeviceNetwork getNetwork() { return getDeviceExt().getNetwork(); }
  public BDevice getDevice() { return getDeviceExt().getDevice(); }
  public Type getImportDescriptorType() { return getDeviceExt().getImportDescriptorType(); }
  public Type getExportDescriptorType() { return getDeviceExt().getExportDescriptorType(); }
  public Type getArchiveFolderType() { return TYPE; }
}
