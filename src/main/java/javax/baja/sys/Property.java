package javax.baja.sys;

/**
 * Property is a slot which stores a BValue.
 */
public interface Property
  extends Slot
{
  /**
   * Get the value a new instance starts with.
   */
  BValue getDefaultValue();

  /**
   * Get the type of the default value.
   */
  Type getType();
}
