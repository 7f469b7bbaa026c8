package javax.baja.sys;

/**
 * BAction is the value of a dynamic action property: it
 * handles the action when the component invokes it.
 */
public abstract class BAction
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAction.class);

  /**
   * Handle the action on the component.
   */
  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;

  /**
   * Get the type of the argument, or null if none.
   */
  public Type getParameterType() { return null; }

  /**
   * Get the default argument, or null if none.
   */
  public BValue getParameterDefault() { return null; }

  /**
   * Get the type of the result, or null if none.
   */
  public Type getReturnType() { return null; }
}
