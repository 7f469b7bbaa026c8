package javax.baja.history;

import javax.baja.security.BPermissions;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHistory is a history kept in the history database.
 */
public interface BIHistory
  extends BInterface
{
  BHistoryId getId();

  BHistoryConfig getConfig();

  /**
   * Get the permissions the context's user has on the history.
   */
  BPermissions getPermissions(Context cx);

  Type TYPE = Sys.loadType(BIHistory.class);
}
