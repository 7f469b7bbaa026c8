package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeviceNetwork is the root of a driver's devices: the devices are
 * its children.
 */
public abstract class BDeviceNetwork
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  /**
   * The type of the devices the network holds.
   */
  public abstract Type getDeviceType();

  /**
   * The devices of the network, in slot order.
   */
  public BDevice[] getDevices()
  {
    return getChildren(BDevice.class);
  }
}
