package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeviceExt is the base class for extensions to BDevice which monitor or
 * manage the device's status.
 */
public abstract class BDeviceExt
  extends BComponent
{

  /**
   * The network of the device this extension belongs to.
   */
  public final BDeviceNetwork getNetwork()
  {
    return getDevice().getNetwork();
  }

  /**
   * The device extension's parent, and always a BDevice.
   */
  public final BDevice getDevice()
  {
    return (BDevice)getParent();
  }

  public void updateStatus()
  {
  }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceExt.class);
}
