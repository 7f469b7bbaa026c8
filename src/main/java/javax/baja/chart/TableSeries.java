package javax.baja.chart;

import com.tridium.sys.Nre;

import javax.baja.chart.binding.BColumnIdentifier;
import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.collection.Tables;
import javax.baja.data.BIDataValue;
import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.nre.util.SortUtil;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BIObject;
import javax.baja.sys.BNumber;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;

/**
 * TableSeries models a time series defined by a bajax:Table.
 */
public class TableSeries
  extends Series
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * The table can have any number of columns, but provide
   * the names of the two columns which map to x and y.
   * If the table has trendFlags and status columns, then
   * these are used for the trend flags of the points.
   * If the name is null and the table facets specify a
   * "tableName", then this will get set as the series name.
   */
  public TableSeries(String name, BITable<?> table, String col0, String col1)
  {
    this(name,
         table,
         BColumnIdentifier.makeTableColumn(col0),
         BColumnIdentifier.makeTableColumn(col1));
  }

  /**
   * The table can have any number of columns, but provide a 
   * descriptor that specifies the data for the two columns that
   * map to x and y.  If the table has trendFlags and status columns,
   * then these are used for the trend flags of the points.  If the
   * name is null and the table facets specify a "tableName", then
   * this will get set as the series name.
   */
  public TableSeries(String name, BITable<?> table, BColumnIdentifier id0, BColumnIdentifier id1)
  {
    setPen(BPen.make(1.0));    
    setBrush(BChartPane.DEFAULT_COLORS[0].toBrush());
    
    this.backingTable = table;    
    this.table = Tables.slurp(table);

    BFacets tableFacets = table.getTableFacets();
    if (name == null)
    {
      if (tableFacets != null)
        this.seriesName = tableFacets.gets("tableName", "");
      else
        this.seriesName = "";
    }
    else
    {
      this.seriesName = name;
    }

    // resolve the x and y columns
    seriesCols = new SeriesColumn[2];
    seriesCols[0] = toSeriesColumn(table, id0);
    seriesCols[1] = toSeriesColumn(table, id1);
    
    // trend flags, if the table has them
    ColumnList cols = table.getColumns();
    Column trendFlagsCol = cols.get("trendFlags");
    if (trendFlagsCol != null)
    {
      // see if we have a status column
      Column sCol = cols.get("status");
      TrendFlagsColumn statusCol = null;
      if (sCol != null)
      {
        if (sCol.getType().is(BStatus.TYPE))
          statusCol = new StatusToInt(sCol);
        else if (sCol.getType().is(BNumber.TYPE))
          statusCol = new NumberToInt(sCol, null);
      }
      
      if (trendFlagsCol.getType().is(BNumber.TYPE))
        trendFlags = new NumberToInt(trendFlagsCol, statusCol);
      else if (this.table.size() != 0)
      {
        BIObject flagsValue = this.table.get(0).cell(trendFlagsCol);
        BIDataValue dv = flagsValue.toDataValue();
        if (dv instanceof BNumber)
          trendFlags = new DataValueToInt(trendFlagsCol, statusCol);
        else trendFlags = null;
      }
      else trendFlags = null;
    }

  }

  /**
   * Convenience ctor which takes a brush and pen to paint with.
   * The table can have any number of columns, but provide a
   * descriptor that specifies the data for the two columns that
   * map to x and y.  If the name is null and the table facets
   * specify a "tableName", then this will get set as the series name.
   */
  public TableSeries(String name, BITable<?> table,
                     BColumnIdentifier id0, BColumnIdentifier id1,
                     BBrush brush, BPen pen)
  {
    this(name, table, id0, id1);
    setBrush(brush);
    setPen(pen);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Returns the series name, which is either set
   * manually in the ctor, or gotten from the source
   * bajax:Table.tableName property.
   */
  public String getName() { return seriesName; }

  /**
   * Get the row count.
   */
  public int getRowCount()
  {
    return table.size();
  }

  /**
   * Get column name for column 0 or 1.
   */
  public String getColumnName(int index)
  {
    return seriesCols[index].getName();
  }

  /**
   * Get display column name for column 0 or 1.
   */
  public String getColumnDisplayName(int index)
  {
    return seriesCols[index].getDisplayName(null);
  }

  /**
   * Get column type for column 0 or 1.
   */
  public Type getColumnType(int index)
  {
    return seriesCols[index].getType();
  }

  /**
   * Get column facets column 0 or 1.
   */
  public BFacets getColumnFacets(int index)
  {
    return seriesCols[index].getFacets();
  }

  /**
   * Get data.
   */
  public Object getValue(int row, int col)
  {
    return seriesCols[col].getValue(table, row);
  }

  /**
   * Get trend flags.
   */
  public int getTrendFlags(int row)
  {
    if (trendFlags == null) return 0;
    return trendFlags.getFlags(table, row);
  }

  /**
   * Get minimum value.
   */
  public Object getMin(int col)
  {
    Type colType = getColumnType(col);
    if (colType == BAbsTime.TYPE)
    {
      BFacets tableFacets = table.getTableFacets();
      if (null != tableFacets)
      {
        BAbsTime startTime = (BAbsTime)tableFacets.getFacet("startTime");
        if ((startTime != null) && !startTime.isNull())
          return startTime;
      }
    }    
    
    Range range = seriesCols[col].getRange(table);
    return range.min;
  }

  /**
   * Get maximum value.
   */
  public Object getMax(int col)
  {    
    Type colType = getColumnType(col);
    if (colType == BAbsTime.TYPE)
    {
      BFacets tableFacets = table.getTableFacets();
      if (null != tableFacets)
      {
        BAbsTime endTime = (BAbsTime)tableFacets.getFacet("endTime");
        if ((endTime != null) && !endTime.isNull())
          return endTime;
        else if (shouldInterpolateTail())
          return BAbsTime.now();
      }
    }    
    
    Range range = seriesCols[col].getRange(table);
    return range.max;
  }
  
  /**
   * Should the tail of the table be interpolated with the current time?
   */
  public boolean shouldInterpolateTail()
  {
    return interpolateTail;
  }
  
  /**
   * Should the tail of the table be interpolated with the current time?
   */
  public void setInterpolateTail(boolean value)
  {
    this.interpolateTail = value;
  }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  /**
   * Range models a Bounds2D in object space.
   */
  private static class Range
  {
    Object min;
    Object max;
  }
  
  private SeriesColumn toSeriesColumn(BITable<?> table, BColumnIdentifier id)
  {
    if (id.isRowIndex())
      return new RowIndexColumn();
    else if (id.isTableColumn())
    {
      ColumnList columns = table.getColumns();
      Column col = columns.get(id.getColumnName()); 
      if (col == null) 
        throw new IllegalArgumentException("Column does not exist: " + id.getColumnName());
      return new TableColumn(col);
    }
    else throw new IllegalArgumentException("Unsupported column identifier: " + id);
  }

////////////////////////////////////////////////////////////////
// SeriesColumn
////////////////////////////////////////////////////////////////
 
  /**
   * SeriesColumn wraps a Column so that it can be used as a series of data.
   * Subclasses implement different column data, i.e. table column, row index.
   */
  private abstract class SeriesColumn
  {
    public abstract String getName();
    public abstract Type getType();
    public abstract BFacets getFacets();
    public abstract Object getValue(BIRandomAccessTable<BIObject> table, int row);
    
    public String getDisplayName(Context cx)
    {
      return getName();
    }
    
    public Range getRange(BIRandomAccessTable<BIObject> table)
    {
      if (range == null)
        this.range = computeRange(table);
      return range;
    }
    
    public Range computeRange(BIRandomAccessTable<BIObject> table)
    {
      Range range = new Range();

      int rowCount = table.size();
      boolean first = true;                                                 
      for(int row=0; row<rowCount; ++row)
      {
        int flags = getTrendFlags(row); 
        if (TrendFlags.isHidden(flags)) continue;
      
        Object val = getValue(table, row);
        if (val instanceof BINumeric)
        {
          double v = ((BINumeric)val).getNumeric();
          Double d = new Double(v);
          
          if (d.isNaN()) continue;
        }
      
        if(first)
        {
          range.min = val;
          range.max = val;
          first = false;
        }
        else
        {
          if (SortUtil.compare(val, range.min) < 0) range.min = val;
          if (SortUtil.compare(val, range.max) > 0) range.max = val;
        }
      }

      return range;
    }
    
    private Range range;
  }
  
  /**
   * RowIndexColumn is a series column which maps values to the row index.
   */
  private class RowIndexColumn extends SeriesColumn
  {    
    public String getName()
    {
      return "";
    }
    
    public String getDisplayName(Context cx)
    {
      return null;
    }
    
    public Type getType()
    {
      return BDouble.TYPE;
    }
    
    public BFacets getFacets()
    {
      return BFacets.NULL;
    }
    
    public Object getValue(BIRandomAccessTable<BIObject> table, int row)
    {
      return BDouble.make(row);
    }
    
    public Range computeRange(BIRandomAccessTable<BIObject> table)
    {
      Range r = new Range();
      r.min = BDouble.make(0.0);
      r.max = BDouble.make(table.size()-1);
      return r;
    }
  }
  
  /**
   * TableColumn is a series column which reads values from a table column,
   * converting numeric values to the desired units.
   */
  private class TableColumn extends SeriesColumn
  {
    /** Constructor */
    public TableColumn(Column col)
    {
      this.col = col;
      colFacets = col.getFacets();

      if( getType().is( BNumber.TYPE ) )
      {
        if( colFacets != null && ! colFacets.isNull() )
        {
          colFacetUnits = (BUnit)colFacets.get( "units" );
					int convert = Nre.unitConversion;
					convert = colFacets.geti("unitConversion", convert);
          // a unit conversion of 0 leaves the units unchanged
          if( colFacetUnits != null && ! colFacetUnits.isNull()
						&& convert != 0 )
          {
						BUnitConversion c = BUnitConversion.make( convert );		
    				colDesiredUnits = c.getDesiredUnit( colFacetUnits );
    				if( colDesiredUnits != colFacetUnits )
    					colFacets = BFacets.make( colFacets, "units", colDesiredUnits );
        	}
        }
      }
    }
      
    public String getDisplayName(Context cx)
    {
      return col.getDisplayName(cx);
    }
    
    public String getName()
    {
      return col.getName();
    }
    
    public Type getType()
    {
      return col.getType();
    }
    
    public BFacets getFacets()
    {
      return colFacets;
    }
    
    public Object getValue(BIRandomAccessTable<BIObject> table, int row)
    {
  	  Object val = table.get(row).cell(col);
			if( val instanceof BNumber )
			{
				if( colDesiredUnits != null
					&&	colFacetUnits != null
					&&	colDesiredUnits != colFacetUnits )
					{
						val = BDouble.make( colFacetUnits.convertTo( colDesiredUnits, ( (BNumber)val ).getNumeric() ) );
					}

			}
			return val;
    }
    
    Column col;
    BFacets colFacets;
    BUnit colFacetUnits = null;
		BUnit colDesiredUnits = null;
  }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  public Context getContext()
  {
    Context context = null;
    
    TableCursor<?> cursor = backingTable.cursor();
    try { context = cursor.getContext(); } finally { cursor.close(); }
    if (context == null)
    {
      cursor = table.cursor();
      try { context = cursor.getContext(); } finally { cursor.close(); }
    }
    return context;
  }
  
////////////////////////////////////////////////////////////////
// TrendFlagsColumn
////////////////////////////////////////////////////////////////

  private static abstract class TrendFlagsColumn
  {
    public abstract int getFlags(BIRandomAccessTable<BIObject> table, int row);
  }
  
  private static class NumberToInt extends TrendFlagsColumn
  {
    public NumberToInt(Column column, TrendFlagsColumn statusCol)
    {
      this.column = column;
      this.statusCol = statusCol;
    }
    
    public int getFlags(BIRandomAccessTable<BIObject> table, int row)
    {
      if (statusCol != null && 
          (statusCol.getFlags(table, row) & 0x10) != 0) 
        return ((BNumber)table.get(row).cell(column)).getInt() | 4;
      else 
        return ((BNumber)table.get(row).cell(column)).getInt();
    }
    
    Column column;
    TrendFlagsColumn statusCol;
  }
  
  private static class DataValueToInt extends TrendFlagsColumn
  {
    public DataValueToInt(Column column, TrendFlagsColumn statusCol)
    {
      this.column = column;
      this.statusCol = statusCol;
    }
    
    public int getFlags(BIRandomAccessTable<BIObject> table, int row)
    {
      if (statusCol != null && 
          (statusCol.getFlags(table, row) & 0x10) != 0) 
        return ((BNumber)table.get(row).cell(column).toDataValue()).getInt() | 4;
      else
        return ((BNumber)table.get(row).cell(column).toDataValue()).getInt();
    }
    
    Column column;
    TrendFlagsColumn statusCol;
  }
  
  private static class StatusToInt extends TrendFlagsColumn
  {
    public StatusToInt(Column column)
    {
      this.column = column;
    }
    
    public int getFlags(BIRandomAccessTable<BIObject> table, int row)
    {
      return ((BStatus)table.get(row).cell(column)).getBits();
    }
    
    Column column;
  }

  private final BIRandomAccessTable<BIObject> table;
  private final String seriesName;
  private final SeriesColumn[] seriesCols;
  private TrendFlagsColumn trendFlags;
  private final BITable<?> backingTable;
  private boolean interpolateTail = false;
}
