package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNetworkExt is the base class for extensions to BDeviceNetwork
 * which manages network status.
 */
public abstract class BNetworkExt
  extends BComponent
{

  /**
   * The network extension's parent, and always a BDeviceNetwork.
   */
  public final BDeviceNetwork getNetwork() { return (BDeviceNetwork)getParent(); }

  public void updateStatus()
  {
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkExt.class);
}
