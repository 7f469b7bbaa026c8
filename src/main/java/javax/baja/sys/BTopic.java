package javax.baja.sys;

/**
 * BTopic is the value of a dynamic topic property.
 */
public class BTopic
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTopic.class);

  /**
   * Get the type of the events, or null if any.
   */
  public Type getEventType() { return null; }
}
