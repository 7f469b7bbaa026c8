package javax.baja.sys;

import java.net.URL;
import java.util.Optional;

import javax.baja.space.BSpace;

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

  public BModule() {}

  /**
   * A module packed into the runtime part of another module: its
   * classes and files are those of that part.
   */
  BModule(String name, NModule runtime)
  {
    this.name = name;
    this.runtime = runtime;
  }

  /**
   * Get the name of the module.
   */
  public String getModuleName()
  {
    if (name != null) return name;
    NModule m = part();
    return m == null ? null : m.getModuleName();
  }

  /**
   * Get the type of the given name in this module.
   */
  public Type getType(String typeName)
  {
    return Sys.getType(getModuleName() + ":" + typeName);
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
   * Get a file of the module by its path in the module, or null.
   */
  public URL getResource(String path)
  {
    NModule m = part();
    ClassLoader loader = m == null || m.getClassLoader() == null ? BModule.class.getClassLoader() : m.getClassLoader();
    return loader.getResource(path.startsWith("/") ? path.substring(1) : path);
  }

  /**
   * Load a class of the module.
   */
  public Class<?> loadClass(String className)
    throws ClassNotFoundException
  {
    NModule m = part();
    if (m == null) return Class.forName(className, true, BModule.class.getClassLoader());
    return m.loadClass(className);
  }

  /**
   * The module whose files the space holds, if it is a module's
   * file space.  A module's files here (module://) are read from its
   * jar by the module scheme, with no file space of their own, so no
   * space is one.
   */
  public static Optional<BModule> getModule(BSpace space)
  {
    return Optional.empty();
  }

  /**
   * Whether the space holds the files of a module.
   */
  public static boolean isModuleFileSpace(BSpace space)
  {
    return getModule(space).isPresent();
  }

  /**
   * Find the loaded module part this module stands for.
   */
  private NModule part()
  {
    if (runtime != null) return runtime;
    if (Nre.getModuleManager() == null) return null;
    for (NModule m : Nre.getModuleManager().getModules())
      if (m.getBModule() == this) return m;
    return null;
  }

  private String name;
  private NModule runtime;
}
