/*
 * Service that owns one history database for the station and gives it out on request.
 */
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryService gives the station its history database.
 */
public class BHistoryService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryService.class);

  public BHistoryDatabase getDatabase()
  {
    return database;
  }

  /**
   * Created with the service, so every getDatabase call on the same service returns this one
   * database.
   */
  private final BHistoryDatabase database = new BHistoryDatabase();
}
