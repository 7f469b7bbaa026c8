/*
 * Stand-in for the platform installer's version: a dotted version,
 * with the vendor it is of where one is given.
 */
package com.tridium.install;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVersion is the version of a part or an installable.
 */
public final class BVersion
  extends BSimple
{
  public BVersion(String vendor, String version)
  {
    this.vendor = vendor == null ? "" : vendor;
    this.version = version;
  }

  public BVersion(String version)
  {
    this("", version);
  }

  public static BVersion makeZero()
  {
    return ZERO;
  }

  public int hashCode() { return toString().hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BVersion && obj.toString().equals(toString());
  }

  /**
   * The version, after "vendor:" if there is a vendor.
   */
  public String encodeToString()
  {
    return vendor.isEmpty() ? version : vendor + ":" + version;
  }

  public BObject decodeFromString(String s)
  {
    int colon = s.indexOf(':');
    return colon < 0 ? new BVersion(s) : new BVersion(s.substring(0, colon), s.substring(colon + 1));
  }

  public String toString() { return encodeToString(); }

  public static final BVersion ZERO = new BVersion("0");
  public static final BVersion DEFAULT = ZERO;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVersion.class);

  private final String vendor;
  private final String version;
}
