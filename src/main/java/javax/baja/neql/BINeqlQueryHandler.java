package javax.baja.neql;

import javax.baja.query.BIQueryHandler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BINeqlQueryHandler is the interface implemented by classes that can service the neql query scheme.
 */
public interface BINeqlQueryHandler
  extends BIQueryHandler
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** The type for this interface. */
  public static final Type TYPE = Sys.loadType(BINeqlQueryHandler.class);
  
}
