package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

/**
 * BQueryResult is what a query ord resolves to: the entities
 * that the query found.
 */
public abstract class BQueryResult
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryResult.class);

  /**
   * Get an iterator over the entities found; the caller closes it.
   */
  public abstract CloseableIterator<Entity> getResults();
}
