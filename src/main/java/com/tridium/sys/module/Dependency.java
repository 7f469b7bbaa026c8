package com.tridium.sys.module;

import javax.baja.util.Version;
import javax.baja.xml.XElem;

/**
 * Dependency is a module part that a module needs, with the
 * baja version, vendor and vendor version it requires.
 */
public class Dependency
{
  Dependency(XElem elem)
  {
    modulePartName = elem.get("part");
    String v = elem.get("bajaVersion", null);
    bajaVersion = v == null ? null : new Version(v);
    vendor = elem.get("vendor", null);
    v = elem.get("vendorVersion", null);
    vendorVersion = v == null ? null : new Version(v);
  }

  public String toString()
  {
    return modulePartName;
  }

  final String modulePartName;
  final Version bajaVersion;
  final String vendor;
  final Version vendorVersion;
  /** The loaded module, once resolved. */
  NModule resolution;
}
