package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BIObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;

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
   * The object's value of the property equals the value.
   */
  public static BExpression eq(Property prop, BSimple value)
  {
    return eq(prop.getName(), value);
  }

  /**
   * The object's value of the property is less than or equal to the value.
   */
  public static BExpression le(Property prop, BSimple value)
  {
    return new BExpression()
    {
      public boolean matches(BIObject object)
      {
        if (!(object instanceof BComplex)) return false;
        Object v = ((BComplex)object).get(prop.getName());
        return v instanceof BIComparable && ((BIComparable)v).compareTo(value) <= 0;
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
