package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIObject;
import javax.baja.sys.BSimple;

/**
 * Predicates makes the common query conditions.
 */
public final class Predicates
{
  private Predicates() {}

  /**
   * The object has the property of the name, with the value.
   */
  public static BExpression eq(String propName, BSimple value)
  {
    return new BExpression()
    {
      public boolean matches(BIObject object)
      {
        return object instanceof BComplex && value.equals(((BComplex)object).get(propName));
      }
    };
  }

  /**
   * Both conditions hold.
   */
  public static BExpression and(BExpression a, BExpression b)
  {
    return new BExpression()
    {
      public boolean matches(BIObject object)
      {
        return a.matches(object) && b.matches(object);
      }
    };
  }
}
