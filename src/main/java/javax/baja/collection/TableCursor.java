package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

/**
 * TableCursor walks the rows of a table: get() is the current
 * row, cell(column) one of its cells.
 */
public interface TableCursor<T extends BIObject>
  extends Cursor<T>
{
  /**
   * Get the cell of the current row in the given column.
   */
  BIObject cell(Column column);

  /**
   * The context the rows were read under, or null.
   */
  default Context getContext() { return null; }
}
