/*
 * Converts a numeric device value to a proxy value as value * scale + offset, and converts back
 * with the inverse, copying the status alongside the value. Non-numeric values pass through
 * unchanged by copyFrom. Instances are fixed scale and offset pairs built through make or DEFAULT,
 * and their "scale;offset" text drives equality, decoding and, with the same numbers, the display
 * form.
 */
package javax.baja.driver.point.conv;

import java.io.IOException;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLinearConversion turns a numeric device value into the proxy
 * value scale * device + offset, and back; other values are copied.
 * Units are not converted.
 */
public class BLinearConversion
  extends BProxyConversion
{
  public static BLinearConversion make(double scale, double offset)
  {
    return new BLinearConversion(scale, offset);
  }

  BLinearConversion(double scale, double offset)
  {
    this.scale = scale;
    this.offset = offset;
  }

  /**
   * Identity conversion: scale 1 and offset 0 leave every value as it is.
   */
  public static final BLinearConversion DEFAULT = new BLinearConversion(1, 0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearConversion.class);

  public double getScale() { return scale; }

  public double getOffset() { return offset; }

  public void convertDeviceToProxy(BProxyExt proxy, BStatusValue deviceValue, BStatusValue proxyValue)
    throws Exception
  {
    if (!(deviceValue instanceof BStatusNumeric))
    {
      proxyValue.copyFrom(deviceValue);
      return;
    }
    // The status is copied first and then the value is set; with scale 2 and offset 32, a device
    // value of 10 becomes 10 * 2 + 32 = 52.
    proxyValue.setStatus(deviceValue.getStatus());
    ((BStatusNumeric)proxyValue).setValue(((BStatusNumeric)deviceValue).getValue() * scale + offset);
  }

  public void convertProxyToDevice(BProxyExt proxy, BStatusValue proxyValue, BStatusValue deviceValue)
    throws Exception
  {
    if (!(proxyValue instanceof BStatusNumeric))
    {
      deviceValue.copyFrom(proxyValue);
      return;
    }
    // This is the inverse of the device-to-proxy formula: with scale 2 and offset 32, a proxy
    // value of 52 gives (52 - 32) / 2 = 10.
    deviceValue.setStatus(proxyValue.getStatus());
    ((BStatusNumeric)deviceValue).setValue((((BStatusNumeric)proxyValue).getValue() - offset) / scale);
  }

  public int hashCode() { return Double.hashCode(scale) * 31 + Double.hashCode(offset); }

  public boolean equals(Object obj)
  {
    // Two conversions are equal only when they are of the same class and their encoded text
    // matches, so anything a subclass adds to encodeToString is compared as well.
    return obj != null && obj.getClass() == getClass() && encodeToString().equals(((BLinearConversion)obj).encodeToString());
  }

  public String toString(Context cx)
  {
    return "x * " + BDouble.encode(scale) + " + " + BDouble.encode(offset);
  }

  /**
   * "scale;offset".
   */
  public String encodeToString()
  {
    return BDouble.encode(scale) + ";" + BDouble.encode(offset);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    // Text such as "2;32" gives scale 2 and offset 32, and any further parts are ignored. A
    // missing part or a bad number falls into the catch and is reported as an IOException.
    String[] parts = s.split(";");
    try
    {
      return make(BDouble.decode(parts[0]), BDouble.decode(parts[1]));
    }
    catch (Exception e)
    {
      throw new IOException("Invalid linear conversion: " + s);
    }
  }

  final double scale;
  final double offset;
}
