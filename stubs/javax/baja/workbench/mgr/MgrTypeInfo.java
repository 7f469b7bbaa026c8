// Stand-in for the desktop shell's manager type choices (javax.baja.workbench.mgr.MgrTypeInfo):
// a type a manager can make new rows of.
package javax.baja.workbench.mgr;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/**
 * MgrTypeInfo is a type new rows are made of.
 */
public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type)
  {
    return new MgrTypeInfo(type);
  }

  /**
   * The concrete types which are the type or extend it, from the registry.
   */
  public static MgrTypeInfo[] makeArray(Type type)
  {
    TypeInfo[] t;
    try
    {
      t = Sys.getRegistry().getConcreteTypes(type.getTypeInfo());
    }
    catch (TypeNotFoundException e)
    {
      // a type the registry does not list stands for itself
      return new MgrTypeInfo[] { make(type) };
    }
    MgrTypeInfo[] r = new MgrTypeInfo[t.length];
    for (int i = 0; i < t.length; ++i) r[i] = new MgrTypeInfo(Sys.getType(t[i].toString()));
    return r;
  }

  MgrTypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  public BObject newInstance() { return type.getInstance(); }

  public String toString() { return type.toString(); }

  public boolean equals(Object o)
  {
    return o instanceof MgrTypeInfo && ((MgrTypeInfo)o).type == type;
  }

  public int hashCode() { return type.hashCode(); }

  Type type;
}
