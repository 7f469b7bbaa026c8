/*
 * Immutable value that names where a series takes its values from. A single String field covers
 * the three cases: null means no column, empty means the row index, and any other string is a
 * table column name. The factories return the shared NULL and ROW_INDEX instances or a new column
 * instance, and encoding maps the three cases to "", "#" and "col:name".
 */
package javax.baja.chart.binding;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BColumnIdentifier names where a chart series takes a value
 * from a table: none, the row index, or a table column by name.
 * Encoded as "", "#" or "col:name".
 */
public final class BColumnIdentifier
  extends BSimple
{
  public static final BColumnIdentifier NULL = new BColumnIdentifier(null);
  public static final BColumnIdentifier DEFAULT = NULL;
  /**
   * The empty name marks the row index, so makeTableColumn("") also returns a row index
   * identifier.
   */
  private static final BColumnIdentifier ROW_INDEX = new BColumnIdentifier("");

  public static BColumnIdentifier makeRowIndexColumn()
  {
    return ROW_INDEX;
  }

  public static BColumnIdentifier makeTableColumn(String name)
  {
    return new BColumnIdentifier(name);
  }

  private BColumnIdentifier(String columnName)
  {
    this.columnName = columnName;
  }

  public boolean isNull() { return columnName == null; }

  public boolean isRowIndex() { return columnName != null && columnName.isEmpty(); }

  public boolean isTableColumn() { return columnName != null && !columnName.isEmpty(); }

  /**
   * The table column's name.
   */
  public String getColumnName()
  {
    return columnName;
  }

  public int hashCode()
  {
    // The empty name hashes to 0, the same as NULL, so adding one gives the row index the hash 1
    // and keeps it apart from NULL.
    return columnName == null ? 0 : columnName.hashCode() + 1;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BColumnIdentifier)) return false;
    String n = ((BColumnIdentifier)obj).columnName;
    return columnName == null ? n == null : columnName.equals(n);
  }

  public String encodeToString()
  {
    if (isNull()) return "";
    if (isRowIndex()) return "#";
    return "col:" + columnName;
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.isEmpty()) return NULL;
    if (s.equals("#")) return ROW_INDEX;
    // The length check rejects a bare "col:", which would otherwise decode to the row index;
    // "col:Temp" decodes to the column named Temp.
    if (s.startsWith("col:") && s.length() > 4) return makeTableColumn(s.substring(4));
    throw new IOException("Invalid column identifier: " + s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColumnIdentifier.class);

  private final String columnName;
}
