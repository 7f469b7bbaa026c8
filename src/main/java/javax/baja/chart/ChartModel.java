/*
 * Exposes an indexed list of chart specs, supplied by a subclass through getSpecCount and getSpec,
 * and builds lookups, change notifications and a tabular export on top of that list. Lookups scan
 * the specs in index order, so the first matching spec or axis wins. Every fire method asks
 * getChart for the owning chart and does nothing when there is none; otherwise it wraps the change
 * in a ChartModelEvent and hands it to modelModified. Export merges all series into one table
 * keyed on each series' column 0, with one value column per series.
 */
package javax.baja.chart;

import com.tridium.data.BDataTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Type;

/**
 * ChartModel implements the back-end MVC model as a
 * list of chart specs, each holding one Series and
 * its axes.
 *
 */
public abstract class ChartModel
  extends BChart.ChartSupport
{

////////////////////////////////////////////////////////////
// Abstract methods
////////////////////////////////////////////////////////////

  /**
   * Return the number of series in this chart.
   */
  public abstract int getSpecCount();

  /**
   * Get a series specification.
   */
  public abstract ChartSpec getSpec(int i);

////////////////////////////////////////////////////////////
// Non-Abstract methods
////////////////////////////////////////////////////////////

  /**
   * Convenience method to get all of the series
   * for this model into a array.
   */
  public Series[] getAllSeries()
  {
    // The array has exactly getSpecCount entries, and index i holds the series of spec i.
    int size = getSpecCount();
    Series[] series = new Series[size];
    for(int i=0; i<size; ++i)
      series[i] = getSpec(i).getSeries();
    return series;
  }

  /**
   * Fire a modified event for the specified series.
   */
  public void fireSeriesModified(Series s)
  {
    // Returns before the spec search when no chart is attached, since there is no receiver for the
    // event.
    BChart chart = getChart();
    if(chart==null) return;

    // A series that no spec holds still produces a whole-model event, so the chart hears about the
    // change either way.
    ChartSpec spec = getSpecForSeries(s);
    if(spec != null)
      fireSpecModified(spec);
    else
      fireModelModified();
  }

  /**
   * Notify the chart than the specified chart
   * spec has been modified.
   */
  public void fireSpecModified(ChartSpec spec)
  {
    BChart chart = getChart();
    if(chart==null) return;
    chart.modelModified(new ChartModelEvent(this, ChartModelEvent.SPEC_MODIFIED, spec));
  }

  /**
   * Notify the chart that the specified spec has
   * been added.
   */
  public void fireSpecAdded(ChartSpec spec)
  {
    BChart chart = getChart();
    if(chart==null) return;
    chart.modelModified(new ChartModelEvent(this, ChartModelEvent.SPEC_ADDED, spec));
  }

  /**
   * Notify the chart that the specified spec has
   * been removed.
   */
  public void fireSpecRemoved(ChartSpec spec)
  {
    BChart chart = getChart();
    if(chart==null) return;
    chart.modelModified(new ChartModelEvent(this, ChartModelEvent.SPEC_REMOVED, spec));
  }

  /**
   * Notify the chart of a general model modification.
   */
  public void fireModelModified()
  {
    BChart chart = getChart();
    if(chart==null) return;
    chart.modelModified(new ChartModelEvent(this, ChartModelEvent.MODEL_MODIFIED));
  }

  /**
   * Get the ChartSpec for the specified series.
   * Return null if not found.
   */
  public ChartSpec getSpecForSeries(Series s)
  {
    // Matching is by identity, not equals, so an equal but distinct series object is not found.
    if(s == null) return null;

    int size = getSpecCount();
    for(int i=0; i<size; ++i)
    {
      ChartSpec cs = getSpec(i);
      if(cs.getSeries() == s) return cs;
    }
    return null;
  }

  /**
   * Get all axes for the specified dimension.
   */
  public BAxis[] getAxes(BAxisDimension dim)
  {
    // Both axes of every spec are checked because either may carry the requested dimension. The
    // contains check uses equals, so an axis shared by several specs appears only once, and the
    // result follows first appearance by spec index.
    int size = getSpecCount();
    ArrayList temp = new ArrayList(size);
    for(int i=0; i<size; ++i)
    {
      ChartSpec spec = getSpec(i);
      BAxis a = spec.getXAxis();
      if(a.getDimension() == dim && !temp.contains(a))
        temp.add(a);
      a = spec.getYAxis();
      if(a.getDimension() == dim && !temp.contains(a))
        temp.add(a);
    }
    return (BAxis[])temp.toArray(new BAxis[temp.size()]);
  }


  /**
   * Find the first compatible axis that matches the specified
   * axis in this model.  If not found returns null.
   */
  public BAxis findAxis(BAxis fake)
  {
    // Only the axis slot matching the fake axis's dimension is checked: x looks at each spec's x
    // axis, and any other dimension looks at its y axis.
    BAxisDimension dim = fake.getDimension();

    int size = getSpecCount();
    for(int i=0; i<size; ++i)
    {
      ChartSpec spec = getSpec(i);
      BAxis axis = null;
      if(dim == BAxisDimension.x)
        axis = spec.getXAxis();
      else
        axis = spec.getYAxis();
      // The null check covers specs built without axes; a match is decided by isCompatible, not by
      // identity.
      if(axis != null && axis.isCompatible(fake))
        return axis;
    }
    return null;
  }

////////////////////////////////////////////////////////////
// Export
////////////////////////////////////////////////////////////

  /**
   * Export this model into a BITable.
   */
   public BITable<?> export()
   {
     // Column 0 of the first series becomes the shared key column. Every series, the first
     // included, then adds its column 1, tagged with the series name.
     BDataTable t = new BDataTable();

     Series[] series = getAllSeries();
     for(int i=0; i<series.length; ++i)
     {
       Series s = series[i];
       if(i == 0)
       {
         // The key column's name, display name, type and facets come from the first series only.
         String cname = s.getColumnName(0);
         String dname = s.getColumnDisplayName(0);
         Type    ctype = s.getColumnType(0);
         BFacets cfacets = s.getColumnFacets(0);
         t.addColumn(cname, dname, ctype, 0, cfacets);
       }

       String cname = s.getColumnName(1);
       String dname = s.getColumnDisplayName(1);

       Type ctype = s.getColumnType(1);
       BFacets cfacets = s.getColumnFacets(1);
       // The series name is merged into the value column's own facets under SERIES_NAME.
       BFacets sfacets = BFacets.make("SERIES_NAME", s.getName());
       cfacets = BFacets.make(cfacets, sfacets);
       t.addColumn(cname, dname, ctype, 0, cfacets);
     }
     log.setLevel(Level.INFO);
     // Each entry is a row array: slot 0 holds the key and slot i+1 holds the value of series i,
     // so a key missing from a series leaves that slot null.
     ArrayList map = new ArrayList();
     for(int i=0; i<series.length; ++i)
     {
      Series s = series[i];
      for(int r=0; r<s.getRowCount(); ++r)
      {

       // A key already seen, even in an earlier series, reuses its row through a linear equals
       // scan. For example, series A with keys 1,2 and values 10,20 plus series B with key 2 and
       // value 5 give rows [1,10,null] and [2,20,5].
       BIDataValue key = (BIDataValue)s.getValue(r,0);
       BIDataValue val;
       Object o = s.getValue(r, 1);
       // Values that are not BIDataValue cannot be stored in the table, so they are logged and
       // kept as null, then filled like any missing value.
       if(o instanceof BIDataValue)
       {
         val = (BIDataValue)s.getValue(r, 1);
       }
       else
       {
         if(o != null)
           log.log(Level.INFO, "Export Object type " + o.getClass().getName().toString() +
             " is not compatible with BIDataValue");
         val = null;
       }

       BIDataValue[] v = null;
       for(int j=0; j<map.size(); ++j)
       {
         BIDataValue[] z =(BIDataValue[]) map.get(j);
         if(z[0].equals(key))
         {
           v = z;
           break;
         }
       }
       if(v==null)
       {
         v = new BIDataValue[series.length+1];
         v[0] = key;
         map.add(v);
       }
       // A repeated key within one series overwrites the earlier value, so the last row for that
       // key wins.
       v[i+1] = val;
      }
     }
     // Rows are ordered by key; see KeyComparator for keys that are not Comparable.
     Collections.sort(map, new KeyComparator());
     t.startRows();
     for(int i=0; i<map.size(); ++i)
     {
       t.startRow();
       BIDataValue [] v =(BIDataValue [])map.get(i);
       for(int j=0; j<v.length; ++j)
       {
         BObject object = (BObject)v[j];
         // Null slots are filled by the data type symbol of column j: 'b' gives BBoolean.DEFAULT,
         // 's' gives BString.DEFAULT and anything else gives BDouble.NaN. Slot j lines up with
         // column j because the key column is added first and the series columns follow in series
         // order.
         if(object == null)
         {
           ColumnList cols = t.getColumns();
           Column column = cols.get(j);
           Type colType = column.getType();
           char symbol = colType.getDataTypeSymbol();
           if(symbol == 'b')
           {
             object = BBoolean.DEFAULT;
           }
           else if (symbol == 's')
           {
             object = BString.DEFAULT;
           }
           else
           {
             object = BDouble.NaN;
           }
         }
         // Cells are set by position between startRow and endRow, so exactly one value is written
         // per column.
         t.set((BIDataValue)object, BFacets.NULL);
       }
       t.endRow();
     }
     return (BITable<?>) t;
   }

   /**
    * Compares row arrays by their key slot only. When the first array's key is not Comparable,
    * every pair compares equal, and the stable Collections.sort keeps first-seen order.
    */
   private class KeyComparator implements Comparator
   {
     public int compare(Object a, Object b)
     {
       BIDataValue[] dv1 = (BIDataValue []) a;
       BIDataValue[] dv2 =(BIDataValue []) b;

       if( dv1.length > 0 &&
           dv2.length > 0 &&
           dv1[0] instanceof Comparable)
       {
         return ((Comparable)dv1[0]).compareTo(dv2[0]);
       }
       else
       {
         return 0;
       }
     }
   }

   /**
    * Shared public logger; export sets its level to INFO on every call.
    */
   public static Logger log = Logger.getLogger("chart.ChartModel");

}
