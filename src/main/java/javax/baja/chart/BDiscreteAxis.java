/*
 * Axis whose values are an ordered list of distinct objects instead of a numeric span.
 * extractRange and extractEnumRange build that list from a series column, and setRange or merge
 * installs it. doLayout splits the axis length into equal segments separated by gaps and records
 * each segment's center. toDisplaySpace and fromDisplaySpace map values to those centers and back.
 * Min and max come from the ends of the list and cannot be set, auto range is off, and zoom is
 * disabled.
 */
package javax.baja.chart;

import java.util.ArrayList;

import javax.baja.nre.util.IntHashMap;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discrete axis for a chart.
 *
 */
public class BDiscreteAxis extends BAxis
{
  public BDiscreteAxis()
  {
    setMinAuto(false);
    setMaxAuto(false);
  }

  public Type getValueType() { return BValue.TYPE; }

  /**
   * locs is sized to match the range and stays all zero until doLayout runs.
   */
  public void setRange(Object[] range)
  {
    this.range = range;
    this.locs = new double[range.length];
  }

  public Object getAxisMin()
  {
    // An empty range reports this instance's private sentinel instead of a value.
    if (range.length == 0) return NULL;
    return range[0];
  }

  public void setAxisMin(Object newMin)
  {
  }

  public Object getAxisMax()
  {
    if (range.length == 0) return NULL;
    return range[range.length - 1];
  }

  public void setAxisMax(Object newMax)
  {
  }

  public Object[] getTickValues()
  {
    return range;
  }

  /**
   * BObject values are formatted with the axis facets, and other values with plain toString.
   */
  public String valueToString(Object value)
  {
    if (value instanceof BObject)
      return ((BObject)value).toString(getFacets());
    else
      return value.toString();
  }

  public void doLayout()
  {
    double len = getFullLength();

    // For example, length 100 and 4 values give gapWidth 25 / 5 = 5 and segWidth (100 - 25) / 4 =
    // 18.75. The centers are then 14.375, 38.125, 61.875 and 85.625, with 5 + 9.375 left at the
    // far end.
    int gaps = range.length + 1;
    double gapWidth = (len / range.length) / 5;                  //ensure spacing for markers
    double segWidth = (len - (gaps * gapWidth)) / range.length;  //final width for all elements
    double segOffset = segWidth / 2d;

    //compute centers for each tick
    double loc = gapWidth + segOffset;

    BAxisDimension dim = getDimension();
    if (dim == BAxisDimension.y)
    {
      // On a y axis the values are placed in reverse, so the first value gets the largest
      // coordinate.
      for(int i = range.length - 1; i >= 0; i--)
      {
        locs[i] = loc;
        loc += (segWidth + gapWidth);
      }
    }
    else if (dim == BAxisDimension.x)
    {
      for(int i = 0; i < range.length; i++)
      {
        locs[i] = loc;
        loc += (segWidth + gapWidth);
      }
    }
  }

  /**
   * BEnum values match by ordinal, which assumes every range element is a BEnum. Other values
   * match by equals. A value with no match throws.
   */
  public double toDisplaySpace(Object value)
  {
    if (value instanceof BEnum)
    {
      //do not use equals we would rather see BEnum comparing ordinals
      for(int i = 0; i < range.length; i++)
        if (((BEnum)range[i]).getOrdinal() == ((BEnum)value).getOrdinal()) return locs[i];
    }
    else
    {
      //use equals
      for(int i = 0; i < range.length; i++)
        if (range[i].equals(value)) return locs[i];
    }

    throw new IllegalArgumentException("Value out of discrete axis range: " + value);
  }

  public Object fromDisplaySpace(double loc)
  {
    // This branch assumes locs are descending, as doLayout lays them out for the y dimension.
    // Positions beyond either end clamp to the first or last value.
    if ((getLocation() == BAxisLocation.left) ||
        (getLocation() == BAxisLocation.right))
    {
      if (loc > locs[0]) return range[0];
      if (loc < locs[locs.length-1]) return range[range.length-1];

      // Stops at the first index whose center is at or below loc. For example, with locs 85.625
      // and 61.875 and loc 70, the index is 1 and the midpoint is 73.75; 73.75 < 70 is false, so
      // range[1] is returned.
      int index = 1;
      while(loc < locs[index]) index++;

      double d = ((locs[index-1] - locs[index]) / 2) + locs[index];

      return (d < loc ? range[index-1] : range[index]);
    }
    else
    {
      // Ascending case: find the last center below loc, then compare distances to it and to the
      // next center. For example, loc 30 between 14.375 and 38.125 gives d1 15.625 and d2 8.125,
      // so range[1] is returned. Ties go to the higher value.
      if (loc < locs[0]) return range[0];
      if (loc > locs[locs.length-1]) return range[range.length-1];

      int index = 0;
      while((index+1 < locs.length) && (loc > locs[index+1])) index++;

      //choose closer value
      double d1 = loc - locs[index];
      double d2 = (index+1 < locs.length ? locs[index+1]-loc : Double.MAX_VALUE);

      return (d1 < d2 ? range[index] : range[index+1]);
    }
  }

  public boolean isZoomEnabled() { return false; }

  /**
   * An enum column with facets goes to extractEnumRange, and its range facet is optional. Any
   * other column yields its distinct values by equals, in first-seen order, sorted when the first
   * value is Comparable. The contains check makes this quadratic in the row count.
   */
  public static Object[] extractRange(Series series, int column)
  {
    //- 1. check if BEnum
    if (series.getColumnType(column).is(BEnum.TYPE))
    {
      //1a: check if we have a range
      BEnumRange enumRange = null;
      BFacets facets = series.getColumnFacets(column);
      if ( null != facets )
      {
        Object range = facets.get("range");
        if (range != null && range instanceof BEnumRange) enumRange = (BEnumRange)range;
        return extractEnumRange(enumRange,series,column);
      }
    }

    //- 2. default behavior
    //- build an array-list and only add the unique objects
    int rowCount = series.getRowCount();

    ArrayList<Object> temp = new ArrayList<Object>(rowCount);
    for(int row = 0; row < rowCount; row++)
    {
      Object value = series.getValue(row,column);
      if (!temp.contains(value)) temp.add(value);
    }

    //- convert to array
    Object[] range = temp.toArray();

    //- sort if range is sortable
    if ((range.length > 0) && (range[0] instanceof Comparable))
    {
      SortUtil.sort(range,range,true);
    }

    return range;
  }

  /**
   * Unites the declared ordinals with those found in the data, keyed by ordinal. A declared tag
   * wins over a data value with the same ordinal. Every cell in the column is cast to BEnum.
   */
  public static Object[] extractEnumRange(BEnumRange range, Series series, int column)
  {
    if (range == null) range = BEnumRange.NULL;

    //add tags from range
    //- build a map to force uniqueness
    int[] ordinals = range.getOrdinals();
    IntHashMap ordMap = new IntHashMap(Math.max(7,ordinals.length));
    for(int i = 0; i < ordinals.length; i++)
      ordMap.put(ordinals[i],range.get(ordinals[i]));

    //add tags for this series
    int rowCount = series.getRowCount();
    for(int row = 0; row < rowCount; row++)
    {
      BEnum value = (BEnum)series.getValue(row,column);
      if (ordMap.get(value.getOrdinal()) == null) ordMap.put(value.getOrdinal(),value);
    }

    //objects will be sorted by ordinal
    BEnum[] values = (BEnum[])ordMap.toArray(new BEnum[ordMap.size()]);
    SortUtil.sort(values);

    return values;
  }

  /**
   * Does nothing unless isCompatible. Otherwise it adopts the other axis's series and forms the
   * union of both ranges by equals, with the argument's values first. The union is sorted when the
   * first value is Comparable. locs is reset, so doLayout must run again before values are mapped.
   */
  public void merge(BDiscreteAxis arg)
  {
    if (isCompatible(arg))
    {
      //handle series
      Series[] argSeries = arg.getSeries();
      for(int i = 0; i < argSeries.length; i++) updateSeries(argSeries[i]);

      //compute merged range
      int size = arg.range.length + range.length;
      ArrayList<Object> temp = new ArrayList<Object>(size);

      for(int i = 0; i < arg.range.length; i++) if (!temp.contains(arg.range[i])) temp.add(arg.range[i]);
      for(int i = 0; i < range.length; i++) if (!temp.contains(range[i])) temp.add(range[i]);

      Object[] tempRange = temp.toArray();

      if ((tempRange.length > 0) && (tempRange[0] instanceof Comparable))
        SortUtil.sort(tempRange,tempRange,true);
      range = tempRange;

      //setup equal spacing for elements
      this.locs = new double[range.length];
    }
  }

  public static final Type TYPE = Sys.loadType(BDiscreteAxis.class);
  public Type getType() { return TYPE; }

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////
  private Object NULL = new Object();

  private Object[] range; //range is which values are allowed
  private double[] locs;  //locs is center of axis segments
}
