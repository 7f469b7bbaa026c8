package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStationScheme resolves "station:" to the component space of the
 * station running in this VM; it is a session query, so the queries
 * before it back to the host are dropped.
 */
public class BStationScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BStationScheme INSTANCE = new BStationScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationScheme.class);

  private BStationScheme()
  {
    super("station");
  }

  /**
   * Parse the body into a session query.
   */
  public OrdQuery parse(String body)
  {
    return new StationQuery(getId(), body);
  }

  /**
   * @throws UnresolvedException if no station runs.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, stationSpace());
  }

  /**
   * Get the component space of the station running in this VM.
   *
   * @throws UnresolvedException if no station runs.
   */
  static BComponentSpace stationSpace()
  {
    BStation station = Sys.getStation();
    if (station == null || station.getComponentSpace() == null)
      throw new UnresolvedException("No station runs on the local host");
    return station.getComponentSpace();
  }

  /**
   * The "station:" query: a session query that drops the queries
   * between it and the host query before it.
   */
  static final class StationQuery
    extends BasicQuery
  {
    StationQuery(String scheme, String body)
    {
      super(scheme, body);
    }

    public boolean isSession() { return true; }

    public void normalize(OrdQueryList list, int index)
    {
      for (int i = index - 1; i >= 0 && !list.get(i).isHost(); --i)
        list.remove(i);
    }
  }
}
