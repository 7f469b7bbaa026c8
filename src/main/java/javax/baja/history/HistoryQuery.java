package javax.baja.history;

import javax.baja.naming.BasicQuery;

/**
 * HistoryQuery is the "history:" ord query; the body "^name" names
 * the history of the local station.
 */
public class HistoryQuery
  extends BasicQuery
{
  public HistoryQuery(String body)
  {
    super("history", body);
  }

  /**
   * The id the body names: "^name" is "/station/name".
   */
  public BHistoryId getHistoryId(String stationName)
  {
    String body = getBody();
    return BHistoryId.make(body.startsWith("^") ? "/" + stationName + "/" + body.substring(1) : body);
  }
}
