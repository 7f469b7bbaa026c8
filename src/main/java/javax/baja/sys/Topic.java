package javax.baja.sys;

/**
 * Topic is a slot which names an event a component fires.
 */
public interface Topic
  extends Slot
{
  /**
   * Get the type of the event, or null if none.
   */
  Type getEventType();
}
