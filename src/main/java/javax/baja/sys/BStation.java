package javax.baja.sys;

/**
 * BStation is the root component of a station's component space.
 */
public class BStation
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);

  /**
   * Get the station's name: the name of its space.
   */
  public String getStationName()
  {
    return getComponentSpace() == null ? getName() : getComponentSpace().getNavName();
  }
}
