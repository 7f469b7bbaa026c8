package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTypeSpec names a type as "module:Name" without loading it.
 * The empty string is NULL.
 */
public final class BTypeSpec
  extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;

  /**
   * Make the spec of "module:Name".
   */
  public static BTypeSpec make(String spec)
  {
    if (spec.isEmpty()) return NULL;
    int colon = spec.indexOf(':');
    if (colon <= 0 || colon == spec.length() - 1)
      throw new IllegalArgumentException("Invalid type spec: " + spec);
    return new BTypeSpec(spec.substring(0, colon), spec.substring(colon + 1));
  }

  /**
   * Make the spec of the module and type name.
   */
  public static BTypeSpec make(String moduleName, String typeName)
  {
    return new BTypeSpec(moduleName, typeName);
  }

  private BTypeSpec(String moduleName, String typeName)
  {
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  public boolean isNull()
  {
    return moduleName.isEmpty();
  }

  public String getModuleName()
  {
    return moduleName;
  }

  public String getTypeName()
  {
    return typeName;
  }

  /**
   * Get the registry's description of the type, without loading it.
   */
  public TypeInfo getTypeInfo()
  {
    return Sys.getRegistry().getType(encodeToString());
  }

  /**
   * Load the type named by this spec.
   */
  public Type getResolvedType()
  {
    return Sys.getType(encodeToString());
  }

  /**
   * Make a new instance of the type named by this spec.
   */
  public BObject getInstance()
  {
    return getResolvedType().getInstance();
  }

  public int hashCode()
  {
    return moduleName.hashCode() * 31 + typeName.hashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BTypeSpec)) return false;
    BTypeSpec o = (BTypeSpec)obj;
    return o.moduleName.equals(moduleName) && o.typeName.equals(typeName);
  }

  public String encodeToString()
  {
    return isNull() ? "" : moduleName + ":" + typeName;
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String moduleName;
  private final String typeName;
}
