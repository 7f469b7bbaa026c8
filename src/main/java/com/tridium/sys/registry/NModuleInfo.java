/*
 * Reads one module part's manifest root into final fields. The record is keyed by the part name
 * "<name>-<profile>": NRegistry stores each record under that name and matches every part's
 * dependencies against it.
 */
package com.tridium.sys.registry;

import java.io.File;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.ModuleInfo;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

/**
 * NModuleInfo is the registry's record of one module part,
 * read from its manifest (see NModule for the layout).
 */
public class NModuleInfo
  implements ModuleInfo
{
  NModuleInfo(XElem root, File jar)
  {
    this.jar = jar;
    moduleName = root.get("name");
    // A manifest without a runtimeProfile attribute is read as "rt", and RuntimeProfile.rt is the
    // fallback that valueOf is given.
    runtimeProfile = RuntimeProfile.valueOf(root.get("runtimeProfile", "rt"), RuntimeProfile.rt);
    // For name "foo" and profile rt this gives "foo-rt".
    modulePartName = moduleName + "-" + runtimeProfile;
    vendor = root.get("vendor");
    vendorVersion = new Version(root.get("vendorVersion"));
    bajaVersion = new Version(root.get("bajaVersion", "0"));
    description = root.get("description", "");
    XElem[] deps = root.elems("dependency");
    dependencies = new String[deps.length];
    // Each dependency keeps only its part attribute, so it must name a module part, such as
    // "baja-rt", rather than a bare module.
    for (int i=0; i<deps.length; ++i) dependencies[i] = deps[i].get("part");
  }

  public String getModuleName() { return moduleName; }
  public String getModulePartName() { return modulePartName; }
  public RuntimeProfile getRuntimeProfile() { return runtimeProfile; }
  public String getVendor() { return vendor; }
  public Version getVendorVersion() { return vendorVersion; }
  public Version getBajaVersion() { return bajaVersion; }
  public String getDescription() { return description; }

  public String toString() { return modulePartName; }

  final File jar;
  final String moduleName;
  final String modulePartName;
  final RuntimeProfile runtimeProfile;
  final String vendor;
  final Version vendorVersion;
  final Version bajaVersion;
  final String description;
  final String[] dependencies;
}
