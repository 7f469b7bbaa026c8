package javax.baja.query.util;

import javax.baja.sys.Property;

/**
 * Exprs makes the value expressions of queries.
 */
public final class Exprs
{
  private Exprs() {}

  /**
   * The value of a property of the queried objects.
   */
  public static Field field(Property prop)
  {
    return new Field(prop);
  }

  /**
   * A property of the queried objects.
   */
  public static final class Field
  {
    Field(Property prop) { this.prop = prop; }

    public Property getProperty() { return prop; }

    private final Property prop;
  }
}
