package javax.baja.sys;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.tridium.sys.schema.ComplexType;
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
    synchronized (types)
    {
      Type t = types.get(cls);
      if (t != null) return t;
      t = makeType(cls);
      types.put(cls, t);
      typesBySpec.put(t.toString(), t);
      return t;
    }
  }

  /**
   * Get a loaded type by its "module:Name" spec.
   */
  public static Type getType(String spec)
  {
    synchronized (types)
    {
      Type t = typesBySpec.get(spec);
      if (t == null) throw new TypeNotFoundException(spec);
      return t;
    }
  }

  /**
   * Get the language code of this VM.
   */
  public static String getLanguage()
  {
    return Locale.getDefault().getLanguage();
  }

  /**
   * Make the Type of a class: an EnumType for a frozen enum,
   * a ComplexType for a complex, otherwise a plain Type.
   */
  private static Type makeType(Class<?> cls)
  {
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
   * The module of a class by its package: the core packages are
   * module "baja", the widget toolkit "bajaui", any other package
   * the module named by its second segment.
   */
  public static String moduleNameFor(Class<?> cls)
  {
    String name = cls.getName();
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

  private static final Map<Class<?>, Type> types = new HashMap<>();
  private static final Map<String, Type> typesBySpec = new HashMap<>();
}
