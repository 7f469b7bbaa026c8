package javax.baja.driver.history;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIArchiveFolder defines an interface for the network
 * and device stubs that allow them to interoperate with the
 * archive folders.
 *
 */
public interface BIArchiveFolder
  extends BInterface
{
  public BDeviceNetwork getNetwork();
  
  public BDevice getDevice();

  public BHistoryDeviceExt getDeviceExt();

  public Type getImportDescriptorType();
  
  public Type getExportDescriptorType();

  public Type getArchiveFolderType();  
  
  public static final Type TYPE = Sys.loadType(BIArchiveFolder.class);
}
