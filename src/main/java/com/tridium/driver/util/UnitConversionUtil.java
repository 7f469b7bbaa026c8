/*
 * Moves a numeric reading between a device value and a proxy value. The status is copied as it is.
 * The value is converted using the "units" facets from the extension's point and device facets.
 */
package com.tridium.driver.util;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.units.BUnit;

public final class UnitConversionUtil
{
  private UnitConversionUtil()
  {
  }

  /**
   * Copy status and value from 'from' to 'to', converting between the
   * device and proxy units; deviceToProxy gives the direction.
   */
  public static void convertUnits(BProxyExt ext, BStatusNumeric from, BStatusNumeric to, boolean deviceToProxy)
  {
    to.setStatus(from.getStatus());

    BUnit proxyUnit  = (BUnit)ext.getPointFacets().get("units",  BUnit.NULL);
    BUnit deviceUnit = (BUnit)ext.getDeviceFacets().get("units", BUnit.NULL);

    double newValue;
    double currValue = from.getValue();

    // No conversion happens if either unit is missing or both facets hold the same unit. Otherwise
    // deviceToProxy picks the direction: for a Celsius device and a Fahrenheit proxy, 20 becomes
    // 68.
    if (proxyUnit.isNull() || deviceUnit.isNull() || proxyUnit == deviceUnit)
      newValue = currValue;
    else
    {
      if (deviceToProxy)
        newValue = deviceUnit.convertTo(proxyUnit, currValue);
      else
        newValue = proxyUnit.convertTo(deviceUnit, currValue);
    }

    to.setValue(newValue);
  }
}
