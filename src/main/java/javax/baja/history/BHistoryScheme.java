/*
 * Ord scheme named "history" that parses query bodies into HistoryQuery and resolves them against
 * the local station's history database.
 */
package javax.baja.history;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryScheme resolves "history:" queries to the history of the
 * running station's history database.
 */
public class BHistoryScheme
  extends BOrdScheme
{
  /**
   * The constructor is private, so this single shared instance is the only one.
   */
  public static final BHistoryScheme INSTANCE = new BHistoryScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryScheme.class);

  private BHistoryScheme()
  {
    super("history");
  }

  public OrdQuery parse(String body)
  {
    return new HistoryQuery(body);
  }

  /**
   * The body is parsed again here so that any query object carrying the body resolves the same
   * way.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BStation station = Sys.getStation();
    // Without a running station there is neither a station name to expand "^name" nor a database
    // to search.
    if (station == null) throw new UnresolvedException("No station runs on the local host");
    BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    BHistoryId id = ((HistoryQuery)parse(query.getBody())).getHistoryId(station.getStationName());
    // Try-with-resources closes the connection even when the lookup throws.
    try (HistorySpaceConnection conn = service.getDatabase().getConnection(null))
    {
      BIHistory history = conn.getHistory(id);
      // A missing history becomes an UnresolvedException carrying the query text.
      if (history == null) throw new UnresolvedException(query.toString());
      return new OrdTarget(base, (BObject)history);
    }
  }
}
