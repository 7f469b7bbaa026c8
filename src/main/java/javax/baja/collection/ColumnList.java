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

  /** The column at the index. */
  Column get(int index);
}
