package javax.baja.sys;

import javax.baja.agent.AgentList;
import javax.baja.util.Lexicon;

/**
 * BObject is the root of the framework's class hierarchy:
 * every object with a Type.
 */
public abstract class BObject
  implements BIObject
{
  /**
   * Get the Type of this object.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObject.class);

  /**
   * Get the icon of this object, by default the one of its type.
   */
  public BIcon getIcon()
  {
    return BIcon.std("object.png");
  }

  /**
   * Return true if this object is a BValue.
   */
  public boolean isValue() { return false; }

  /**
   * Return true if this object is a BSimple.
   */
  public boolean isSimple() { return false; }

  /**
   * Return true if this object is a BComplex.
   */
  public boolean isComplex() { return false; }

  /**
   * Return true if this object is a BComponent.
   */
  public boolean isComponent() { return false; }

  /**
   * Cast to BValue.
   */
  public final BValue asValue() { return (BValue)this; }

  /**
   * Cast to BSimple.
   */
  public final BSimple asSimple() { return (BSimple)this; }

  /**
   * Cast to BComponent.
   */
  public final BComponent asComponent() { return (BComponent)this; }

  /**
   * Cast to BComplex.
   */
  public final BComplex asComplex() { return (BComplex)this; }

  /**
   * The lexicon of the module of the object's type.
   */
  public Lexicon getLexicon() { return Lexicon.make(getType().getModuleName()); }

  /**
   * The agents registered on the object's type.
   */
  public AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType().getTypeInfo()); }

  /**
   * Return true if this object means the same as the given one.
   */
  public boolean equivalent(Object obj)
  {
    return equals(obj);
  }

  /**
   * A description for spy pages and logs; by default toString().
   */
  public String toDebugString()
  {
    return toString();
  }

  /**
   * Get the text of this object for the given context.
   */
  public String toString(Context cx)
  {
    return toString();
  }

  /**
   * Framework call; the ids are listed in com.tridium.sys.schema.Fw.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    return null;
  }

  /**
   * Framework call without arguments.
   */
  public final Object fw(int x)
  {
    return fw(x, null, null, null, null);
  }
}
