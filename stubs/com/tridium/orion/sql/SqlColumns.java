/*
 * Stand-in for the object-relational layer (orion): makes the
 * selected columns of a query.
 */
package com.tridium.orion.sql;

public final class SqlColumns
{
  private SqlColumns() {}

  public static Column make(BSqlField field)
  {
    return new Column(field);
  }

  /**
   * A selected field, under its alias.
   */
  public static final class Column
  {
    Column(BSqlField field)
    {
      this.field = field;
      this.alias = field.getProperty().getName();
    }

    public Column as(String alias)
    {
      this.alias = alias;
      return this;
    }

    public BSqlField getField() { return field; }

    public String getAlias() { return alias; }

    private final BSqlField field;
    private String alias;
  }
}
