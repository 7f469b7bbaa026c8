/*
 * Converts status values between a device point and its proxy. Numeric values go through unit
 * conversion against the proxy extension, and every other value is copied across. The class is a
 * stateless singleton reached through DEFAULT. Its identity equality, identity hashing, and
 * encoding that writes nothing and always decodes back to DEFAULT all depend on there being only
 * one instance.
 */
package javax.baja.driver.point;

import com.tridium.driver.util.UnitConversionUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The default conversion between device objects and their proxies.
 * Numeric values are converted between the device and proxy units,
 * all other values are copied unchanged.
 *
 */
public final class BDefaultProxyConversion extends BProxyConversion
{
  /**
   * @see BProxyConversion#convertDeviceToProxy
   */
  @Override public void convertDeviceToProxy(BProxyExt proxyExt, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception
  {
    // The branch is chosen from the source value alone, so proxyValue must also be a
    // BStatusNumeric here or the cast throws ClassCastException.
    if (deviceValue instanceof BStatusNumeric)
    {
      // The last argument is true in this direction and false in convertProxyToDevice, which tells
      // the shared helper which way to convert.
      UnitConversionUtil.convertUnits(proxyExt, (BStatusNumeric)deviceValue, (BStatusNumeric)proxyValue, true);
    }
    else
    {
      proxyValue.copyFrom(deviceValue);
    }
  }
  
  /**
   * @see BProxyConversion#convertProxyToDevice
   */
  @Override public void convertProxyToDevice(BProxyExt proxyExt, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception
  {
    if (proxyValue instanceof BStatusNumeric)
    {
      // Here deviceValue must be a BStatusNumeric whenever proxyValue is, for the same reason as
      // in convertDeviceToProxy.
      UnitConversionUtil.convertUnits(proxyExt, (BStatusNumeric)proxyValue, (BStatusNumeric)deviceValue, false);
    }
    else
    {
      deviceValue.copyFrom(proxyValue);
    }
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Object overrides
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Using reference comparison since should be a static singleton
   * instance.  
   */
  public boolean equals(Object other)
  {
    // Reference equality is correct only because the private constructor leaves DEFAULT as the
    // sole instance.
    return this == other;
  }
  
  /**
   * Fixed hashCode implementation since static singleton instance.
   */
  public int hashCode()
  {
    return System.identityHashCode(this);
  }

  /**
   * Return Type DisplayName as toString.
   */
  public String toString(Context cx)
  {
    return TYPE.getDisplayName(cx);
  }
  
  //////////////////////////////////////////////////////////////////
  // Encoding
  //////////////////////////////////////////////////////////////////
  
  /** No need to encode instance */
  public void encode(DataOutput out) throws IOException {}

  /** Return DEFAULT instance */
  public BObject decode(DataInput in) throws IOException
  {
    // The input is never read, matching encode, which writes nothing, so every decode yields the
    // singleton.
    return DEFAULT;
  }
  
  /** No need to encode instance */
  public String encodeToString()
  {
    return "";
  }

  /** Return DEFAULT instance */
  public BObject decodeFromString(String s) throws IOException 
  {
    return DEFAULT;
  }

  //////////////////////////////////////////////////////////////////
  // Constructor
  // Private to only support static singleton instance
  //////////////////////////////////////////////////////////////////
  
  private BDefaultProxyConversion() {}
  
  /** The static DEFAULT singleton instance of this class */
  public static final BDefaultProxyConversion DEFAULT = new BDefaultProxyConversion();
  
  //////////////////////////////////////////////////////////////////
  // Type information
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultProxyConversion.class);
  
}
