/*
 * Builds a table in memory in a fixed order: columns are added with addColumn, then startRows
 * opens the row list, after which no column may be added, then each row is written by startRow,
 * one set call per cell from left to right, and endRow. The row being written and the next cell
 * index are state shared by these calls, so only one row can be written at a time. Readers get
 * rows by index or through a cursor, and find a cell by matching its column first by identity,
 * then by name.
 */
package com.tridium.data;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDataTable is a table held in memory: its columns are added
 * first, then its rows are written cell by cell between startRow
 * and endRow.  A row's object is its first cell.
 */
public class BDataTable
  extends BObject
  implements BIRandomAccessTable<BIObject>
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataTable.class);

  public BDataTable() {}

  /**
   * Add a column; only before the rows start.
   */
  public Column addColumn(String name, String displayName, Type type, int flags, BFacets facets)
  {
    // Once startRows has run, each row is sized to the column count, so the column list must be
    // fixed before it.
    if (rows != null) throw new IllegalStateException("Rows already started");
    // A null facets is stored as BFacets.NULL, so getFacets does not return null for columns made
    // here.
    DataColumn c = new DataColumn(name, displayName, type, flags, facets == null ? BFacets.NULL : facets);
    columns.add(c);
    return c;
  }

  public void startRows()
  {
    // Creates a new, empty row list; until this runs size() is 0 and startRow throws.
    rows = new ArrayList<>();
  }

  public void startRow()
  {
    if (rows == null) throw new IllegalStateException("Rows not started");
    // One slot per column; cells that set never reaches stay null, e.g. with three columns a row
    // given two set calls keeps null in its third cell.
    current = new DataRow(new BIObject[columns.size()]);
    // Reset so the first set of this row writes cell 0.
    next = 0;
  }

  /**
   * Set the next cell of the row being written.
   */
  public void set(BIDataValue value, BFacets facets)
  {
    if (current == null) throw new IllegalStateException("No row started");
    // next counts the cells already written, so with 2 columns the third set call (next == 2)
    // throws instead of writing past the array.
    if (next >= columns.size()) throw new IllegalStateException("More cells than columns");
    current.cells[next++] = value;
  }

  public void endRow()
  {
    if (current == null) throw new IllegalStateException("No row started");
    // Only finished rows join the table; clearing current makes any further set or endRow throw
    // until the next startRow.
    rows.add(current);
    current = null;
  }

  public int size() { return rows == null ? 0 : rows.size(); }

  /**
   * index must lie in 0..size()-1, and startRows must have run, or this call throws.
   */
  public Row<BIObject> get(int index) { return rows.get(index); }

  public ColumnList getColumns()
  {
    // A new view over the live column list on each call; lookup by name scans in order and returns
    // the first match, or null when none matches.
    return new ColumnList()
    {
      public Column get(String name)
      {
        for (DataColumn c : columns) if (c.name.equals(name)) return c;
        return null;
      }
      public Column get(int index) { return columns.get(index); }
      public int size() { return columns.size(); }
    };
  }

  public TableCursor<BIObject> cursor()
  {
    return new TableCursor<BIObject>()
    {
      // row starts at -1, so the first next() moves to row 0; size() is read on each call, so rows
      // ended after the cursor was made are visited too.
      public boolean next() { return ++row < size(); }
      public BIObject get() { return rows.get(row).get(); }
      public BIObject cell(Column column) { return rows.get(row).cell(column); }
      private int row = -1;
    };
  }

  private static final class DataColumn
    implements Column
  {
    DataColumn(String name, String displayName, Type type, int flags, BFacets facets)
    {
      this.name = name;
      this.displayName = displayName;
      this.type = type;
      this.flags = flags;
      this.facets = facets;
    }

    public String getName() { return name; }
    public String getDisplayName(Context cx) { return displayName == null ? name : displayName; }
    public Type getType() { return type; }
    public BFacets getFacets() { return facets; }

    final String name;
    final String displayName;
    final Type type;
    final int flags;
    final BFacets facets;
  }

  private final class DataRow
    implements Row<BIObject>
  {
    DataRow(BIObject[] cells) { this.cells = cells; }

    /**
     * The row's object is its first cell, or null in a table with no columns.
     */
    public BIObject get() { return cells.length == 0 ? null : cells[0]; }

    public BIObject cell(Column column)
    {
      // A column returned by addColumn is found by identity; any other column is matched by name,
      // taking the first column of that name, and an unknown name throws.
      int i = columns.indexOf(column);
      if (i < 0)
      {
        Column c = getColumns().get(column.getName());
        i = c == null ? -1 : columns.indexOf(c);
      }
      if (i < 0) throw new IllegalArgumentException("Column does not exist: " + column.getName());
      return cells[i];
    }

    final BIObject[] cells;
  }

  private final List<DataColumn> columns = new ArrayList<>();
  private List<DataRow> rows;
  private DataRow current;
  /**
   * Index of the cell the next set call writes in the current row.
   */
  private int next;
}
