/*
 * Each test builds a proxy extension under a point whose facets hold one unit, while the
 * extension's device facets hold another. It then calls a conversion with the extension, a status
 * value in and a status value to fill. Numeric values go through unit conversion between the two
 * units, with the linear-with-unit conversion applying scale and offset on one side of it.
 * Statuses are copied along.
 */
package javax.baja.driver.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tridium.sys.TestHome;

import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.point.conv.BLinearWithUnitConversion;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

import org.junit.jupiter.api.Test;

/**
 * The default, linear and linear-with-unit conversions turn device
 * values into proxy values and back, converting units between the
 * device facets and the point's facets.
 */
public class ProxyConversionTest
{
  public static class BTestProxyExt
    extends BProxyExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestProxyExt.class);
  }

  /**
   * The extension sits under the point component, whose facets slot gives the proxy-side unit; the
   * device-side unit is set on the extension itself.
   */
  private static BTestProxyExt ext(String deviceUnit, String pointUnit)
  {
    BComponent point = new BComponent();
    point.add("facets", BFacets.make("units", BUnit.getUnit(pointUnit)));
    BTestProxyExt ext = new BTestProxyExt();
    ext.setDeviceFacets(BFacets.make("units", BUnit.getUnit(deviceUnit)));
    point.add("proxyExt", ext);
    return ext;
  }

  private static BStatusNumeric num(double v, BStatus s)
  {
    BStatusNumeric n = new BStatusNumeric();
    n.setValue(v);
    n.setStatus(s);
    return n;
  }

  @Test
  public void conversionsTurnDeviceValuesIntoProxyValuesAndBack() throws Exception
  {
    TestHome.boot();
    BTestProxyExt ext = ext("celsius", "fahrenheit");
    assertSame(BDefaultProxyConversion.DEFAULT, ext.getConversion());

    BStatusNumeric proxy = new BStatusNumeric();
    BStatusNumeric device = new BStatusNumeric();
    // 100 C becomes 212 F and the stale status is copied; the reverse call turns 32 F into 0 C.
    ext.getConversion().convertDeviceToProxy(ext, num(100, BStatus.stale), proxy);
    assertEquals(212, proxy.getValue(), 1e-9);
    assertEquals(BStatus.stale, proxy.getStatus());
    ext.getConversion().convertProxyToDevice(ext, num(32, BStatus.ok), device);
    assertEquals(0, device.getValue(), 1e-9);

    // make(2, 1) gives 10 * 2 + 1 = 21 and back (21 - 1) / 2 = 10, so no unit conversion enters
    // here.
    BLinearConversion lin = BLinearConversion.make(2, 1);
    lin.convertDeviceToProxy(ext, num(10, BStatus.ok), proxy);
    assertEquals(21, proxy.getValue(), 1e-9);
    lin.convertProxyToDevice(ext, num(21, BStatus.ok), device);
    assertEquals(10, device.getValue(), 1e-9);

    // With true, the scaling sits on the device side. 10 * 10 = 100 C, which is 212 F; going back,
    // 212 F is 100 C, and divided by 10 that gives 10.
    BLinearWithUnitConversion toDevice = BLinearWithUnitConversion.make(10, 0, true);
    toDevice.convertDeviceToProxy(ext, num(10, BStatus.ok), proxy);
    assertEquals(212, proxy.getValue(), 1e-9);
    toDevice.convertProxyToDevice(ext, num(212, BStatus.ok), device);
    assertEquals(10, device.getValue(), 1e-9);

    // With false, the scaling sits on the proxy side. 10 C is 50 F, and 50 * 2 + 1 = 101; going
    // back, (101 - 1) / 2 = 50 F, which is 10 C.
    BLinearWithUnitConversion toProxy = BLinearWithUnitConversion.make(2, 1, false);
    toProxy.convertDeviceToProxy(ext, num(10, BStatus.ok), proxy);
    assertEquals(101, proxy.getValue(), 1e-9);
    toProxy.convertProxyToDevice(ext, num(101, BStatus.ok), device);
    assertEquals(10, device.getValue(), 1e-9);
  }

  @Test
  public void nonNumericValuesAreCopiedAndUnitsWithoutUnitPass() throws Exception
  {
    TestHome.boot();
    BTestProxyExt ext = ext("celsius", "fahrenheit");
    BStatusBoolean dev = new BStatusBoolean();
    dev.setValue(true);
    dev.setStatus(BStatus.fault);
    BStatusBoolean proxy = new BStatusBoolean();
    // A boolean passes through all three conversions unchanged, with scale, offset and units
    // playing no part, and the fault status is copied.
    for (BProxyConversion c : new BProxyConversion[] { BDefaultProxyConversion.DEFAULT,
           BLinearConversion.make(3, 4), BLinearWithUnitConversion.make(3, 4, true) })
    {
      // proxy is reset to false before each call, so reading true shows that this conversion did
      // the copy.
      proxy.setValue(false);
      c.convertDeviceToProxy(ext, dev, proxy);
      assertEquals(true, proxy.getValue());
      assertEquals(BStatus.fault, proxy.getStatus());
    }

    // With no device unit, 100 passes through unchanged.
    ext.setDeviceFacets(BFacets.NULL);
    BStatusNumeric p = new BStatusNumeric();
    BDefaultProxyConversion.DEFAULT.convertDeviceToProxy(ext, num(100, BStatus.ok), p);
    assertEquals(100, p.getValue(), 1e-9);
  }

  @Test
  public void unitsOfAnotherDimensionAreRefused() throws Exception
  {
    TestHome.boot();
    // Celsius and meter measure different quantities, so the conversion throws.
    BTestProxyExt ext = ext("celsius", "meter");
    assertThrows(IllegalArgumentException.class,
      () -> BDefaultProxyConversion.DEFAULT.convertDeviceToProxy(ext, num(1, BStatus.ok), new BStatusNumeric()));
  }
}
