package javax.baja.query;

import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExpression is a condition of a query, checked against each
 * candidate object.
 */
public abstract class BExpression
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpression.class);

  /**
   * Return true if the object meets the condition.
   */
  public abstract boolean matches(BIObject object);
}
