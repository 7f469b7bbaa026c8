package javax.baja.collection;

/**
 * ColumnList is the list of the columns of a table.
 */
public interface ColumnList
{
  /**
   * Get the column of the given name, or null if there is none.
   */
  Column get(String name);

  /** The column at the index, where the list knows the order of its columns. */
  default Column get(int index) { throw new UnsupportedOperationException("columns by name only"); }

  /**
   * The number of columns a list by index holds.
   */
  default int size() { throw new UnsupportedOperationException("columns by name only"); }
}
