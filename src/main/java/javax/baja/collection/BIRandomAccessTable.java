package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRandomAccessTable is a table whose rows are held, so any row
 * can be read by its index.
 */
public interface BIRandomAccessTable<T extends BIObject>
  extends BITable<T>
{
  /**
   * The number of rows.
   */
  int size();

  /**
   * The row at the index.
   */
  Row<T> get(int index);

  /**
   * Row is one held row of a table.
   */
  interface Row<T extends BIObject>
  {
    /**
     * The row's object.
     */
    T get();

    /**
     * The row's value in the column.
     */
    BIObject cell(Column column);
  }

  Type TYPE = Sys.loadType(BIRandomAccessTable.class);
}
