package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for components capable of holding BPoints and BPointDeviceExts.
 * These components may be devices, device folders, point folders or any other
 * components that own proxy extensions.
 *
 */
public interface BIPointFolder
  extends BInterface
{
  /**
   * Find the network ancestor.  
   */
  public BDeviceNetwork getNetwork();

  /**
   * Find the device ancestor.  
   */
  public BDevice getDevice();

  /**
   * Find the BPointDeviceExt either in this component's or the device's ancestry.
   */
  public BPointDeviceExt getDeviceExt();

  /**
   * Get the type of the PointDeviceExt implementation supported by the 
   * folder parent's device or network.
   */
  public Type getProxyExtType();
  
  /**
   * Get the type of the folder that belongs to the implementation supported by the
   * folder parent's device or network.
   */
  public Type getPointFolderType();
  
  /**
   * Type information.
   */                     
  public static final Type TYPE = Sys.loadType(BIPointFolder.class);

}
