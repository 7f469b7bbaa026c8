package com.tridium.sys.license;

import javax.baja.license.Feature;
import javax.baja.sys.Sys;

/**
 * Brand reads the brand of this installation from the licensed
 * "brand" feature of the built-in vendor: its attributes "brandId",
 * "accept.station.in", "accept.station.out", "accept.wb.in" and
 * "accept.wb.out".  Without that feature every query throws
 * FeatureNotLicensedException.
 */
public final class Brand
{
  private Brand() {}

  public static String getBrandId()
  {
    return get("brandId");
  }

  public static String getAcceptStationInString()
  {
    return get("accept.station.in");
  }

  public static String getAcceptStationOutString()
  {
    return get("accept.station.out");
  }

  public static String getAcceptWbInString()
  {
    return get("accept.wb.in");
  }

  public static String getAcceptWbOutString()
  {
    return get("accept.wb.out");
  }

  private static String get(String key)
  {
    Feature brand = Sys.getLicenseManager().checkFeature("tridium", "brand");
    String value = brand.get(key);
    return value == null ? "" : value;
  }
}
