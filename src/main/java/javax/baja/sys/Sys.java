package javax.baja.sys;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import com.tridium.sys.Nre;
import com.tridium.sys.module.ModuleManager;
import com.tridium.sys.module.NModule;
import com.tridium.sys.schema.ComplexType;
import com.tridium.sys.service.ServiceManager;
import com.tridium.sys.station.Station;

import javax.baja.license.LicenseManager;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.security.Auditor;
import com.tridium.sys.schema.EnumType;

/**
 * Sys is the entry point to the runtime: types, modules,
 * services and the environment.
 */
public final class Sys
{
  private Sys() {}

  /**
   * Get the Type of a B-class, creating it on first use.  This
   * runs in the static initializer of every B-class.  A type's
   * name is the class name without its leading "B".
   */
  public static Type loadType(Class<?> cls)
  {
    Type t;
    synchronized (types)
    {
      t = types.get(cls);
      if (t != null) return t;
      t = makeType(cls);
      types.put(cls, t);
      typesBySpec.put(t.toString(), t);
    }
    // static slots know their names before any instance is made
    if (t instanceof ComplexType) ((ComplexType)t).nameSlots();
    return t;
  }

  /**
   * Get a type by its "module:Name" spec: a loaded type, or one
   * the registry declares, whose class is then loaded.
   */
  public static Type getType(String spec)
  {
    synchronized (types)
    {
      Type t = typesBySpec.get(spec);
      if (t != null) return t;
    }
    Registry registry = getRegistry();
    if (registry == null) throw new TypeNotFoundException(spec);
    TypeInfo info = registry.getType(spec);
    try
    {
      return loadType(loadClass(info.getModuleName(), info.getTypeClassName()));
    }
    catch (ClassNotFoundException e)
    {
      throw new TypeNotFoundException(spec);
    }
  }

  ///////////////////////////////////////////////////////////////
  // Runtime
  ///////////////////////////////////////////////////////////////

  /**
   * Get the registry of installed modules and types.
   */
  public static Registry getRegistry() { return Nre.getRegistryManager(); }

  /**
   * Get the licence manager.
   */
  public static LicenseManager getLicenseManager() { return Nre.getLicenseManager(); }

  public static File getNiagaraHome() { return Nre.niagaraHome; }

  public static File getNiagaraUserHome() { return Nre.niagaraUserHome; }

  public static File getNiagaraDevHome() { return Nre.getNiagaraDevHome(); }

  /**
   * Get the home of the running station, or null.
   */
  public static File getStationHome() { return Nre.stationHome; }

  public static Auditor getAuditor() { return Nre.auditor; }

  /**
   * Get the name of this host.
   */
  public static String getHostName()
  {
    try
    {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (IOException e)
    {
      return "localhost";
    }
  }

  /**
   * Get the station this VM runs, or null.
   */
  public static BStation getStation() { return Station.station; }

  public static boolean isStation() { return getStation() != null; }

  /**
   * Return true once the station has reached steady state.
   */
  public static boolean atSteadyState() { return Station.atSteadyState; }

  /**
   * Get a running service of the type.
   */
  public static BComponent getService(Type type)
  {
    ServiceManager services = Nre.getServiceManager();
    if (services == null) throw new ServiceNotFoundException(String.valueOf(type));
    return services.getService(type);
  }

  /**
   * Find a running service of the type.
   */
  public static Optional<BComponent> findService(Type type)
  {
    try
    {
      return Optional.of(getService(type));
    }
    catch (ServiceNotFoundException e)
    {
      return Optional.empty();
    }
  }

  /**
   * Load a module by name.
   */
  public static BModule loadModule(String moduleName)
  {
    try
    {
      return Nre.getModuleManager().loadModule(moduleName, RuntimeProfile.rt).getBModule();
    }
    catch (ModuleNotFoundException e)
    {
      BModule packed = packedModule(moduleName, null);
      if (packed == null) throw e;
      return packed;
    }
  }

  /**
   * Get the module a class belongs to, or null.
   */
  public static BModule getModuleForClass(Class<?> cls)
  {
    NModule m = Nre.getModuleManager().getModuleForClass(cls);
    String name = moduleNameFor(cls);
    if (m != null && name.equals(m.getModuleName())) return m.getBModule();
    if (m == null && !cls.getName().startsWith("javax.baja.") && !cls.getName().startsWith("com.tridium.")) return null;
    BModule packed = packedModule(name, m);
    return packed != null ? packed : m == null ? null : m.getBModule();
  }

  /**
   * Load a class from one of a module's parts.
   */
  public static Class<?> loadClass(String moduleName, String className)
    throws ClassNotFoundException
  {
    NModule[] parts;
    try
    {
      parts = Nre.getModuleManager().loadModuleParts(moduleName);
    }
    catch (ModuleNotFoundException e)
    {
      // a module this build packs into the runtime part: its classes are there
      if (!moduleName.equals(moduleNameFor(className)) || packedModule(moduleName, null) == null) throw e;
      return Class.forName(className, false, Sys.class.getClassLoader());
    }
    for (NModule m : parts)
    {
      try
      {
        return m.loadClass(className);
      }
      catch (ClassNotFoundException e)
      {
      }
    }
    throw new ClassNotFoundException(moduleName + ":" + className);
  }

  /**
   * The module of the given name which this build packs into the
   * runtime part of the baja module: its classes and files are in
   * that part.  Null before the registry is up.
   */
  private static synchronized BModule packedModule(String name, NModule runtime)
  {
    BModule m = packedModules.get(name);
    if (m != null) return m;
    if (getRegistry() == null) return null;
    if (runtime == null) runtime = Nre.getModuleManager().loadModule("baja", RuntimeProfile.rt);
    m = new BModule(name, runtime);
    packedModules.put(name, m);
    return m;
  }

  /**
   * Get the language code of this VM.
   */
  public static String getLanguage()
  {
    return Locale.getDefault().getLanguage();
  }

  /**
   * Make the types of the class and of its subclasses with the
   * maker: for a subsystem whose classes have a Type class of their
   * own.  Called from the base class's static initializer, before
   * its own loadType.
   */
  public static void addTypeMaker(Class<?> base, Function<Class<?>, Type> maker)
  {
    synchronized (types)
    {
      typeMakers.put(base, maker);
    }
  }

  /**
   * Make the Type of a class: an EnumType for a frozen enum,
   * a ComplexType for a complex, otherwise a plain Type.
   */
  private static Type makeType(Class<?> cls)
  {
    for (Map.Entry<Class<?>, Function<Class<?>, Type>> e : typeMakers.entrySet())
      if (e.getKey().isAssignableFrom(cls)) return e.getValue().apply(cls);
    if (BFrozenEnum.class.isAssignableFrom(cls) && cls != BFrozenEnum.class)
      return new EnumType(cls, moduleNameFor(cls), typeNameFor(cls));
    if (BComplex.class.isAssignableFrom(cls))
      return new ComplexType(cls, moduleNameFor(cls), typeNameFor(cls));
    return new Type(cls, moduleNameFor(cls), typeNameFor(cls));
  }

  /**
   * The type name of a class: its simple name without the leading B.
   */
  public static String typeNameFor(Class<?> cls)
  {
    String name = cls.getName();
    name = name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
    if (name.length() > 1 && name.charAt(0) == 'B' && Character.isUpperCase(name.charAt(1)))
      name = name.substring(1);
    else if (name.length() > 2 && name.startsWith("BI") && Character.isUpperCase(name.charAt(2)))
      name = name.substring(1);
    return name;
  }

  /**
   * The module of a class: the module whose jar holds it, but in the
   * runtime's own jar, which packs several modules, the one its
   * package names: the core packages are module "baja", the widget
   * toolkit "bajaui", any other package the module named by its
   * second segment.
   */
  public static String moduleNameFor(Class<?> cls)
  {
    ModuleManager modules = Nre.getModuleManager();
    NModule m = modules == null ? null : modules.getModuleForClass(cls);
    if (m != null && !m.getModuleName().equals("baja")) return m.getModuleName();
    return moduleNameFor(cls.getName());
  }

  /**
   * The module of a class by its package, from the class name.
   */
  public static String moduleNameFor(String name)
  {
    String[] parts = name.split("\\.");
    if (parts.length < 3) return "baja";
    String area = parts[2];
    if (name.startsWith("javax.baja.") && BAJA_PACKAGES.contains(area)) return "baja";
    if (name.startsWith("com.tridium.") && TRIDIUM_BAJA_PACKAGES.contains(area)) return "baja";
    if (area.equals("ui")) return "bajaui";
    return area;
  }

  private static final Set<String> BAJA_PACKAGES = new HashSet<>(java.util.Arrays.asList(
    "sys", "util", "naming", "registry", "io", "license", "agent", "category", "data", "dataRecovery",
    "nav", "security", "space", "spy", "status", "sync", "tag", "timezone", "user", "units", "collection",
    "query", "file", "job", "nre", "xml", "converters", "net", "session", "search", "authn", "virtual"));
  private static final Set<String> TRIDIUM_BAJA_PACKAGES = new HashSet<>(java.util.Arrays.asList(
    "agent", "asm", "authn", "collection", "data", "dataRecovery", "export", "expressions", "firewall",
    "logging", "nav", "query", "rpc", "security", "session", "space", "sys", "tag", "timezone", "user",
    "util", "virtual", "net"));

  private static final Map<String, BModule> packedModules = new HashMap<>();
  private static final Map<Class<?>, Type> types = new HashMap<>();
  private static final Map<String, Type> typesBySpec = new HashMap<>();
  private static final Map<Class<?>, Function<Class<?>, Type>> typeMakers = new HashMap<>();
}
