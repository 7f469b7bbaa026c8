package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BITable is a table of rows: a cursor walks the rows, the
 * column list names the cells of each row.
 */
public interface BITable<T extends BIObject>
  extends BInterface
{
  /**
   * Get a cursor over the rows, placed before the first row.
   */
  TableCursor<T> cursor();

  /**
   * Get the columns of the table.
   */
  ColumnList getColumns();

  /**
   * The facets of the whole table; by default none.
   */
  default BFacets getTableFacets() { return BFacets.NULL; }

  Type TYPE = Sys.loadType(BITable.class);
}
