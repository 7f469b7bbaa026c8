package javax.baja.registry;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.util.Version;

/**
 * ModuleInfo describes one installed module part, as its
 * META-INF/module.xml declares it.
 */
public interface ModuleInfo
{
  /** The module name, e.g. "foo". */
  String getModuleName();

  /** The part name "&lt;name&gt;-&lt;profile&gt;", e.g. "foo-rt". */
  String getModulePartName();

  RuntimeProfile getRuntimeProfile();

  String getVendor();

  Version getVendorVersion();

  Version getBajaVersion();

  String getDescription();
}
