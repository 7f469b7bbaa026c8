package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BQuery selects the objects of a base that meet its where
 * condition; a query without one selects them all.
 */
public class BQuery
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQuery.class);

  public BQuery where(BExpression where)
  {
    this.where = where;
    return this;
  }

  public BExpression getWhere() { return where; }

  private BExpression where;
}
