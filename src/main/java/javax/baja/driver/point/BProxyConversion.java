/*
 * Defines the two-way conversion contract between a device point's status value and its proxy
 * point's status value. Implementations write into the supplied target value rather than returning
 * a new one, and may throw on failure.
 */
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BProxyConversion is the abstract class that defines conversion
 * functions between a device point and a proxy point.
 *
 */
public abstract class BProxyConversion extends BSimple
{
  /**
   * Convert the device status value into the proxy's status value.
   * 
   * @param proxy the proxy point
   * @param deviceValue the device status value
   * @param proxyValue the new value of the proxy
   * @throws Exception
   */
  public abstract void convertDeviceToProxy(BProxyExt proxy, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception;
  
  /**
   * Convert the proxy status value into the device's status value.
   * 
   * @param proxy the proxy point
   * @param proxyValue the proxy status value
   * @param deviceValue the new value of the device
   * @throws Exception
   */
  public abstract void convertProxyToDevice(BProxyExt proxy, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception;
  
  // Type info
  public Type getType() { return TYPE; }
  /**
   * Type registered for this abstract base; BDefaultProxyConversion registers its own TYPE.
   */
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);
}
