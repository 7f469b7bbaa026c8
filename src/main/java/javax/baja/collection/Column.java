package javax.baja.collection;

/**
 * Column is one column of a table, known by its name.
 */
public interface Column
{
  /**
   * Get the name of the column.
   */
  String getName();
}
