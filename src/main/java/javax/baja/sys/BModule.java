package javax.baja.sys;

import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;

/**
 * BModule is the public face of a loaded module: the module
 * manager makes one per module name.
 */
public class BModule
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModule.class);

  /**
   * Get the name of the module.
   */
  public String getModuleName()
  {
    NModule m = part();
    return m == null ? null : m.getModuleName();
  }

  /**
   * Get the vendor of the module.
   */
  public String getVendor()
  {
    NModule m = part();
    return m == null ? null : m.getVendor();
  }

  public String toString(Context cx)
  {
    String name = getModuleName();
    return name == null ? super.toString(cx) : name;
  }

  /**
   * Find the loaded module part this module stands for.
   */
  private NModule part()
  {
    if (Nre.getModuleManager() == null) return null;
    for (NModule m : Nre.getModuleManager().getModules())
      if (m.getBModule() == this) return m;
    return null;
  }
}
