/*
 * Adds a unit conversion step, done by UnitConversionUtil through a temporary numeric, to the
 * linear conversion. The flag chooses whether the scaling happens on the device side or the proxy
 * side of that step. The write path runs the same two steps in reverse order, so it undoes the
 * read path. The flag is part of the encoded text, so it takes part in equality and survives
 * decoding.
 */
package javax.baja.driver.point.conv;

import com.tridium.driver.util.UnitConversionUtil;

import java.io.IOException;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLinearWithUnitConversion is a linear conversion which also
 * converts between the device and proxy units.  When units apply to
 * the device, the scaled value is in device units and is then
 * converted to proxy units; otherwise the device value is first
 * converted to proxy units and then scaled.
 */
public final class BLinearWithUnitConversion
  extends BLinearConversion
{
  public static BLinearWithUnitConversion make(double scale, double offset, boolean applyUnitsToDevice)
  {
    return new BLinearWithUnitConversion(scale, offset, applyUnitsToDevice);
  }

  private BLinearWithUnitConversion(double scale, double offset, boolean applyUnitsToDevice)
  {
    super(scale, offset);
    this.applyUnitsToDevice = applyUnitsToDevice;
  }

  /**
   * Default: identity scaling, with the scale and offset taken as applying in device units.
   */
  public static final BLinearWithUnitConversion DEFAULT = new BLinearWithUnitConversion(1, 0, true);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearWithUnitConversion.class);

  public boolean getApplyUnitsToDevice() { return applyUnitsToDevice; }

  public void convertDeviceToProxy(BProxyExt proxy, BStatusValue deviceValue, BStatusValue proxyValue)
    throws Exception
  {
    if (!(deviceValue instanceof BStatusNumeric))
    {
      proxyValue.copyFrom(deviceValue);
      return;
    }
    // Holds the value between the two steps, so that the second step reads the output of the
    // first.
    BStatusNumeric tmp = new BStatusNumeric();
    if (applyUnitsToDevice)
    {
      super.convertDeviceToProxy(proxy, deviceValue, tmp);
      // The unit step is passed true on the device-to-proxy path and false on the proxy-to-device
      // path.
      UnitConversionUtil.convertUnits(proxy, tmp, (BStatusNumeric)proxyValue, true);
    }
    else
    {
      UnitConversionUtil.convertUnits(proxy, (BStatusNumeric)deviceValue, tmp, true);
      super.convertDeviceToProxy(proxy, tmp, proxyValue);
    }
  }

  public void convertProxyToDevice(BProxyExt proxy, BStatusValue proxyValue, BStatusValue deviceValue)
    throws Exception
  {
    if (!(proxyValue instanceof BStatusNumeric))
    {
      deviceValue.copyFrom(proxyValue);
      return;
    }
    BStatusNumeric tmp = new BStatusNumeric();
    if (applyUnitsToDevice)
    {
      // Reverses the read path: the value goes back to device units first, then the inverse of
      // scale and offset is applied.
      UnitConversionUtil.convertUnits(proxy, (BStatusNumeric)proxyValue, tmp, false);
      super.convertProxyToDevice(proxy, tmp, deviceValue);
    }
    else
    {
      // Here the inverse scaling runs first, on proxy units, and the unit step comes second,
      // mirroring the read path when units are not applied to the device.
      super.convertProxyToDevice(proxy, proxyValue, tmp);
      UnitConversionUtil.convertUnits(proxy, tmp, (BStatusNumeric)deviceValue, false);
    }
  }

  /**
   * "scale;offset;device" or "scale;offset;proxy".
   */
  public String encodeToString()
  {
    return super.encodeToString() + (applyUnitsToDevice ? ";device" : ";proxy");
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    BLinearConversion lin = (BLinearConversion)super.decodeFromString(s);
    // The flag is true unless the text ends in ";proxy", so "2;32;device" and a plain "2;32" both
    // decode as applying units to the device.
    return make(lin.scale, lin.offset, !s.endsWith(";proxy"));
  }

  private final boolean applyUnitsToDevice;
}
