package javax.baja.driver;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An interface to get the Network and Device type.
 */
public interface BIDeviceFolder
  extends BInterface
{

  /**
   * Get the network which this folder resides in.
   */
  public BDeviceNetwork getNetwork();

  /**
   * Get the registry type used for new devices.
   */
  public Type getDeviceType();

  /**
   * Get the registry type used for new device folders.
   */
  public Type getDeviceFolderType();

/////////////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BIDeviceFolder.class);
}
