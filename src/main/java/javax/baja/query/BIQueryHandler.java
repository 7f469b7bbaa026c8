package javax.baja.query;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

/**
 * BIQueryHandler is an agent that runs the queries of a query
 * scheme over a scope, such as a component space or a component.
 */
public interface BIQueryHandler
  extends BInterface
{
  /**
   * Return true if this handler runs queries of the scheme over the scope.
   */
  boolean canHandle(OrdTarget scope, BQueryScheme scheme);

  /**
   * Run the query over the scope; the caller closes the iterator.
   */
  CloseableIterator<Entity> query(OrdTarget scope, OrdQuery query);

  public static final Type TYPE = Sys.loadType(BIQueryHandler.class);
}
