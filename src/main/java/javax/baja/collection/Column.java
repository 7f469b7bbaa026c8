package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * Column is one column of a table, known by its name.
 */
public interface Column
{
  /**
   * Get the name of the column.
   */
  String getName();

  /**
   * The name to show; by default the name.
   */
  default String getDisplayName(Context cx) { return getName(); }

  /**
   * The type of the column's values; by default any value.
   */
  default Type getType() { return BValue.TYPE; }

  /**
   * The column's facets (units, precision, ...); by default none.
   */
  default BFacets getFacets() { return BFacets.NULL; }
}
