package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

/**
 * Type describes a B-class: its module, its name and
 * its place in the class hierarchy.  Its string form
 * is "module:Name".
 */
public class Type
{
  protected Type(Class<?> cls, String moduleName, String typeName)
  {
    this.cls = cls;
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  /**
   * Get the Java class of this type.
   */
  public Class<?> getTypeClass() { return cls; }

  /**
   * Get the name of the module the type is declared in.
   */
  public String getModuleName() { return moduleName; }

  /**
   * Get the type's name in its module.
   */
  public String getTypeName() { return typeName; }

  /**
   * Get the type spec "module:Name".
   */
  public BTypeSpec getTypeSpec()
  {
    return BTypeSpec.make(moduleName, typeName);
  }

  /**
   * Get the registry's description of the type.
   */
  public TypeInfo getTypeInfo()
  {
    return Sys.getRegistry().getType(toString());
  }

  /**
   * Get the module the type's class belongs to.
   */
  public BModule getModule()
  {
    return Sys.getModuleForClass(cls);
  }

  /**
   * Get the display name of the type.
   */
  public String getDisplayName(Context cx)
  {
    StringBuilder s = new StringBuilder();
    for (int i=0; i<typeName.length(); ++i)
    {
      char c = typeName.charAt(i);
      if (i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(typeName.charAt(i-1))) s.append(' ');
      s.append(c);
    }
    return s.toString();
  }

  /**
   * Return true if this type is the given type or a subtype of it.
   */
  public boolean is(Type t)
  {
    return t != null && t.cls.isAssignableFrom(cls);
  }

  /**
   * Return true if this type is the described type or a subtype of it.
   */
  public boolean is(TypeInfo info)
  {
    return info != null && isClass(cls, info.getTypeClassName());
  }

  private static boolean isClass(Class<?> c, String name)
  {
    if (c == null) return false;
    if (c.getName().equals(name)) return true;
    for (Class<?> i : c.getInterfaces())
      if (isClass(i, name)) return true;
    return isClass(c.getSuperclass(), name);
  }

  public boolean isAbstract()
  {
    return Modifier.isAbstract(cls.getModifiers());
  }

  public boolean isInterface()
  {
    return cls.isInterface();
  }

  /**
   * Return true if this type is a BSimple.
   */
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }

  /**
   * Get the type of the super class, or null.
   */
  public Type getSuperType()
  {
    Class<?> sup = cls.getSuperclass();
    if (sup == null || !BObject.class.isAssignableFrom(sup)) return null;
    return Sys.loadType(sup);
  }

  /**
   * Get the one letter symbol of the type's primitive data:
   * 'b' boolean, 'i' int, 'l' long, 'f' float, 'd' double,
   * 's' string, 'e' enum, 'o' for every other type.
   */
  public char getDataTypeSymbol()
  {
    if (cls == BBoolean.class) return 'b';
    if (cls == BInteger.class) return 'i';
    if (cls == BLong.class) return 'l';
    if (cls == BFloat.class) return 'f';
    if (cls == BDouble.class) return 'd';
    if (cls == BString.class) return 's';
    if (BEnum.class.isAssignableFrom(cls)) return 'e';
    return 'o';
  }

  /**
   * Get an instance of the type: the value of a simple's
   * static DEFAULT field or of a singleton's static INSTANCE
   * field, otherwise a new instance made
   * with the public no argument constructor.
   */
  public BObject getInstance()
  {
    if (isInterface()) throw new InterfaceTypeException(toString());
    if (isAbstract()) throw new AbstractTypeException(toString());
    try
    {
      Field f = cls.getField(isSimple() ? "DEFAULT" : "INSTANCE");
      if (Modifier.isStatic(f.getModifiers()) && cls.isInstance(f.get(null))) return (BObject)f.get(null);
    }
    catch (NoSuchFieldException e)
    {
    }
    catch (IllegalAccessException e)
    {
      throw new TypeException(toString(), e);
    }
    try
    {
      return (BObject)cls.getConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new TypeException("Cannot make " + this, e);
    }
  }

  public String toString()
  {
    return moduleName + ":" + typeName;
  }

  final Class<?> cls;
  final String moduleName;
  final String typeName;
}
