package javax.baja.query.util;

/**
 * Columns makes the sort keys of queries.
 */
public final class Columns
{
  private Columns() {}

  /**
   * Sort by the field, ascending unless desc() is called.
   */
  public static OrderBy orderBy(Exprs.Field field)
  {
    return new OrderBy(field);
  }

  /**
   * A sort key: a field and its direction.
   */
  public static final class OrderBy
  {
    OrderBy(Exprs.Field field) { this.field = field; }

    public OrderBy asc() { ascending = true; return this; }

    public OrderBy desc() { ascending = false; return this; }

    public Exprs.Field getField() { return field; }

    public boolean isAscending() { return ascending; }

    private final Exprs.Field field;
    private boolean ascending = true;
  }
}
