package javax.baja.sys;

import com.tridium.sys.station.Station;

/**
 * BStation is the root component of a station's component space.
 */
public class BStation
  extends BComponent
{
  /**
   * Save the running station to its config.bog.
   */
  public static final Action save = newAction(0, null);

  public void save() { invoke(save, null, null); }

  public void doSave()
    throws Exception
  {
    Station.save();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);

  /**
   * Get the station's name: the display name of its space.
   */
  public String getStationName()
  {
    return getComponentSpace() == null ? getName() : getComponentSpace().getNavDisplayName(null);
  }
}
