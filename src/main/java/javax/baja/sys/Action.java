package javax.baja.sys;

/**
 * Action is a slot which names a command of a component.
 */
public interface Action
  extends Slot
{
  /**
   * Get the type of the argument, or null if none.
   */
  Type getParameterType();

  /**
   * Get the default argument, or null if none.
   */
  BValue getParameterDefault();

  /**
   * Get the type of the result, or null if none.
   */
  Type getReturnType();
}
