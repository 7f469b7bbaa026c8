/*
 * Copies a table's rows into memory so they can be read by index. slurp reads the columns by
 * index, walks the source cursor once and stores each row's object with its cells in a Held. It
 * then wraps the list in a Slurped, which serves size, get and a new cursor from that list. The
 * column list and table facets are still taken from the source table.
 */
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * Tables holds utilities for tables.
 */
public final class Tables
{
  private Tables() {}

  /**
   * Read every row of the table into memory.  A table that already
   * holds its rows is returned as it is.
   */
  @SuppressWarnings("unchecked")
  public static <T extends BIObject> BIRandomAccessTable<T> slurp(BITable<?> table)
  {
    if (table instanceof BIRandomAccessTable) return (BIRandomAccessTable<T>)table;

    ColumnList columns = table.getColumns();
    // The column list must know the order of its columns; a list by name only throws
    // UnsupportedOperationException here.
    int n = columns.size();
    Column[] cols = new Column[n];
    for (int i=0; i<n; ++i) cols[i] = columns.get(i);

    List<Held<T>> rows = new ArrayList<>();
    Context cx;
    // The try-with-resources closes the cursor even when a cell read throws, and the context is
    // read before the cursor is closed.
    try (TableCursor<?> c = table.cursor())
    {
      while (c.next())
      {
        BIObject[] cells = new BIObject[n];
        for (int i=0; i<n; ++i) cells[i] = c.cell(cols[i]);
        // Every row shares the one cols array, and only the cells array is new for each row.
        rows.add(new Held<>((T)c.get(), cols, cells));
      }
      cx = c.getContext();
    }
    return new Slurped<>(table, rows, cx);
  }

  private static final class Held<T extends BIObject>
    implements BIRandomAccessTable.Row<T>
  {
    Held(T object, Column[] cols, BIObject[] cells)
    {
      this.object = object;
      this.cols = cols;
      this.cells = cells;
    }

    public T get() { return object; }

    public BIObject cell(Column column)
    {
      // A column matches by identity or by an equal name, so a column object from another list
      // with the same name still finds its cell; if nothing matches, the method throws.
      for (int i=0; i<cols.length; ++i)
        if (cols[i] == column || cols[i].getName().equals(column.getName())) return cells[i];
      throw new IllegalArgumentException("Column does not exist: " + column.getName());
    }

    private final T object;
    private final Column[] cols;
    private final BIObject[] cells;
  }

  private static final class Slurped<T extends BIObject>
    implements BIRandomAccessTable<T>
  {
    Slurped(BITable<?> source, List<Held<T>> rows, Context cx)
    {
      this.source = source;
      this.rows = rows;
      this.cx = cx;
    }

    public int size() { return rows.size(); }

    public Row<T> get(int index) { return rows.get(index); }

    public ColumnList getColumns() { return source.getColumns(); }

    public BFacets getTableFacets() { return source.getTableFacets(); }

    public TableCursor<T> cursor()
    {
      return new TableCursor<T>()
      {
        // row starts at -1, so the first next() moves to row 0. With 3 rows, next() returns true
        // at rows 0, 1 and 2 and false at 3.
        public boolean next() { return ++row < rows.size(); }
        public T get() { return rows.get(row).get(); }
        public BIObject cell(Column column) { return rows.get(row).cell(column); }
        public Context getContext() { return cx; }
        private int row = -1;
      };
    }

    public Type getType() { return BIRandomAccessTable.TYPE; }

    private final BITable<?> source;
    private final List<Held<T>> rows;
    private final Context cx;
  }
}
