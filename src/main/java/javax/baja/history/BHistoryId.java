package javax.baja.history;

import java.util.Optional;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryId names a history as "/device/history": the station
 * that made it and the history's name.
 */
public final class BHistoryId
  extends BSimple
{
  public static final BHistoryId NULL = new BHistoryId("");
  public static final BHistoryId DEFAULT = NULL;

  public static BHistoryId make(String id)
  {
    if (id.isEmpty()) return NULL;
    if (!id.startsWith("/") || id.indexOf('/', 1) < 0)
      throw new IllegalArgumentException("Invalid history id: " + id);
    return new BHistoryId(id);
  }

  /**
   * Make the id "/deviceName/historyName".
   */
  public static BHistoryId make(String deviceName, String historyName)
  {
    return make("/" + deviceName + "/" + historyName);
  }

  private BHistoryId(String id)
  {
    this.id = id;
  }

  public boolean isNull() { return id.isEmpty(); }

  public String getDeviceName() { return id.isEmpty() ? "" : id.substring(1, id.indexOf('/', 1)); }

  public String getHistoryName() { return id.substring(id.indexOf('/', 1) + 1); }

  public int hashCode() { return id.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BHistoryId && id.equals(((BHistoryId)obj).id);
  }

  /**
   * Get the id of the history kept for the point: that of the
   * history config held by the first of the point's extensions
   * which has one with an id.
   */
  public static Optional<BHistoryId> getHistoryIdFromPoint(BControlPoint point)
  {
    for (BComponent ext : point.getChildComponents())
    {
      for (BHistoryConfig config : ext.getChildren(BHistoryConfig.class))
        if (!config.getId().isNull()) return Optional.of(config.getId());
    }
    return Optional.empty();
  }

  public String encodeToString() { return id; }

  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryId.class);

  private final String id;
}
