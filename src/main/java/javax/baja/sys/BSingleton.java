package javax.baja.sys;

/**
 * BSingleton is the base of types with one instance, kept in the
 * class's static INSTANCE field, which Type.getInstance returns.
 */
public abstract class BSingleton
  extends BObject
{
  protected BSingleton()
  {
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
