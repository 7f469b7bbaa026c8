/*
 * Supplies a two-column series of random numbers for the chart demos. Column 0 is the row index,
 * and column 1 is a random double in the range zero up to, but not including, maxValue. The
 * constructor fills the data and records its minimum and maximum once. The getters then read those
 * fixed values, so the series never changes after construction.
 */
package com.tridium.chart.test;

import java.util.Random;

import javax.baja.chart.Series;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Type;

public class TestSeries extends Series
{
  /**
   * A single unseeded generator is shared by every instance, so each run produces different data.
   */
  static Random rand = new Random();

  public TestSeries(String name, int rows, double maxValue, boolean even, BFacets facets0, BFacets facets1)
  {
    this.name = name;
    this.even = even;
    this.facets0 = facets0;
    this.facets1 = facets1;
    data = new double[rows];
    min = 0;
    
    max=0;
    for (int i=0; i<rows; i++)
    {
      data[i] = maxValue*rand.nextDouble();
      // The first row seeds both min and max. Otherwise min would stay at its initial zero,
      // because every value is zero or greater.
      if (i==0)
        max=min=data[i];
      else
      {
        max = Math.max(data[i], max);
        min = Math.min(data[i], min);
      }
    }
    // When min equals max, both are widened by 5 so the range is never zero-width. With 0 rows
    // both stay 0, giving -5 to 5.
    if (min==max)
    {
      min-=5;
      max+=5;
    }
  }

  public String getName() { return name; }
  
  public Type getColumnType(int col)
  {
    return BDouble.TYPE;
  }

  public int getColumnCount() { return 2; }

  @Override
  public String getColumnName(int col)
  {
    return "Column-" + col;
  }
  
  @Override
  public String getColumnDisplayName(int col)
  {
    return getColumnName(col);
  }
  
  @Override
  public BFacets getColumnFacets(int col)
  {
    return col==0 ? facets0 : facets1;
  }
  
  @Override
  public int getRowCount() { return data.length; }

  @Override
  public Object getValue(int row, int col)
  {
    return col == 0 ? BDouble.make(row) : BDouble.make(data[row]);
  }

  public Object getMin(int col)
  { 
    return col==0 ? BDouble.make(0) : BDouble.make(min);
  }

  public Object getMax(int col) 
  { 
    // Column 0 spans 0 to rows-1, so 5 rows gives 0 to 4.
    return col==0 ? BDouble.make(data.length-1) : BDouble.make(max);
  }
  
  private String name;
  private boolean even = false;
  private double[] data;
  private BFacets facets0;
  private BFacets facets1;
  private double min;
  private double max;
}
