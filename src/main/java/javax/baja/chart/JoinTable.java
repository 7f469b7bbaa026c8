/*
 * Aligns several two-column series on a shared key. Every distinct key across all series becomes a
 * row, and each series becomes a column holding its value for that key, or null. make computes
 * everything once and stores the arrays, so reads never go back to the series data. getMinRow and
 * getMaxRow lazily find the smallest and largest row total, the sum of all numeric cells in a row.
 */
package javax.baja.chart;

import java.util.ArrayList;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;

/**
 * JoinTable joins several series on a shared key column,
 * giving one row per distinct key and one column per series.
 *
 */
public class JoinTable
{

  public static JoinTable make(Series[] seriesList, int keyColumn)
  {
    // The key must be column 0 or 1, and the value is read from the other column.
    if(keyColumn < 0 || keyColumn > 1)
      throw new IllegalArgumentException("Invalid key column for join.");

    final int seriesColumn = (keyColumn == 0) ? 1 : 0;
    final int seriesCount = seriesList.length;

    // Build list of keys.
    ArrayList keyList = new ArrayList();
    for(int i = 0; i < seriesCount; ++i)
    {
      Series series = seriesList[i];
      int rowCount = series.getRowCount();
      for(int row = 0; row < rowCount; ++row)
      {
        Object keyValue = series.getValue(row, keyColumn);
        // Distinct keys are collected with equals in first-seen order, a scan that grows with rows
        // times keys.
        if(!keyList.contains(keyValue)) keyList.add(keyValue);
      }
    }

    // Copy list into sorted array.
    Object[] keys = keyList.toArray(new Object[keyList.size()]);
    // Sorting happens only when the first key is Comparable; otherwise rows keep first-seen order.
    if(keys.length > 0 && keys[0] instanceof Comparable)
      SortUtil.sort(keys);

    // Build list of values for each series.
    Object[] columns = new Object[seriesCount];
    for(int i = 0; i < seriesCount; ++i)
    {
      Object[] thisSeries = new Object[keys.length];
      columns[i] = thisSeries;

      // Translate each value.
      Series series = seriesList[i];
      int rowCount = series.getRowCount();
      // Each row's key is located by linear search over the sorted keys. A repeated key in one
      // series keeps the last value, and keys a series lacks stay null.
      for(int row = 0; row < rowCount; ++row)
      {
        Object rowKey = series.getValue(row, keyColumn);
        Object rowValue = series.getValue(row, seriesColumn);

        // Move value to join series.
        for(int k = 0; k < keys.length; ++k)
        {
          if(rowKey.equals(keys[k]))
          {
            thisSeries[k] = rowValue;
            break;
          }
        }
      }
    }

    JoinTable table = new JoinTable();
    table.keys = keys;
    table.columns = columns;
    table.seriesList = seriesList;
    return table;
  }

  private JoinTable()
  {
  }

  public int getRowCount()
  {
    return keys.length;
  }

  public int getColumnCount()
  {
    return columns.length;
  }

  public Object getKey(int row)
  {
    return keys[row];
  }

  public Object getValue(int row, int col)
  {
    return ((Object[])columns[col])[row];
  }

  public Series getSeries(int col)
  {
    return seriesList[col];
  }

  public Object getMinRow()
  {
    // Computed on first use and cached; both bounds are set together.
    if(minRow == null) computeRowRange();
    return minRow;
  }

  public Object getMaxRow()
  {
    if(maxRow == null) computeRowRange();
    return maxRow;
  }

  private void computeRowRange()
  {
    int rowCount = getRowCount();
    int colCount = getColumnCount();

    double min = 0;
    double max = 0;
    for(int row = 0; row < rowCount; ++row)
    {
      // Null cells count as zero, and every non-null cell is read as BINumeric; cells 2, null and
      // 3 give a total of 5.
      double rowTotal = 0;
      for(int col = 0; col < colCount; ++col)
      {
        Object cell = getValue(row, col);
        if(cell != null) rowTotal += ((BINumeric)cell).getNumeric();
      }

      // The first row seeds min and max, so totals that are all negative are not held at the
      // initial zero.
      if(row == 0)
      {
        min = rowTotal;
        max = rowTotal;
      }
      else
      {
        min = Math.min(min, rowTotal);
        max = Math.max(max, rowTotal);
      }
    }

    // if same, manufacture a range
    if(min == max)
      if(min > 0) min = 0;
      else if(min < 0) max = 0;
      else max = 10;

    // By now equal totals have been widened to include zero: totals of 5 give 0..5, totals of -5
    // give -5..0, and totals of 0 or no rows give 0..10.
    minRow = BDouble.make(min);
    maxRow = BDouble.make(max);
  }

  private void dump()
  {
    int rowCount = getRowCount();
    int colCount = getColumnCount();

    for(int row = 0; row < rowCount; ++row)
    {
      double total = 0;
      System.out.print(getKey(row) + ": ");
      for(int col = 0; col < colCount; ++col)
      {
        Object val = getValue(row, col);
        if(col != 0) System.out.print(", ");
        System.out.print(val);

        if(val instanceof BINumeric)
          total += ((BINumeric)val).getNumeric();
      }
      System.out.println("   " + total);
    }
  }

  private Object[] keys;
  private Object[] columns;
  private Series[] seriesList;
  private Object minRow;
  private Object maxRow;
}
