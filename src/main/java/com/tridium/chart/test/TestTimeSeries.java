/*
 * Supplies a two-column series of random numbers over time for chart demos. Column 0 holds
 * timestamps that start at the current time and step by a fixed interval. Column 1 holds random
 * doubles below maxValue. The constructor records the minimum and maximum once, and the getters
 * read those fixed arrays.
 */
package com.tridium.chart.test;

import java.util.Random;

import javax.baja.chart.Series;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Type;

public class TestTimeSeries extends Series
{
  static Random rand = new Random();

  public TestTimeSeries(String name, int rows, double maxValue, long timeIncrMillis)
  {
    this.name = name;
    data = new double[rows];
    times = new BAbsTime[rows];
    min = 0;
    
    max=0;
    // Each row is stamped before the time is advanced. With 3 rows and 1000 ms, the times are now,
    // now plus 1 s and now plus 2 s.
    BAbsTime t = BAbsTime.now();
    BRelTime timeIncr = BRelTime.make(timeIncrMillis);
    for (int i=0; i<rows; i++)
    {
      times[i] = t;
      t = t.add(timeIncr);
      data[i] = maxValue*rand.nextDouble();
      if (i==0)
        max=min=data[i];
      else
      {
        max = Math.max(data[i], max);
        min = Math.min(data[i], min);
      }
    }
    // When min equals max, both are widened by 5 so the value range is never zero-width.
    if (min==max)
    {
      min-=5;
      max+=5;
    }
  }

  public String getName() { return name; }
  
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
  public Type getColumnType(int col)
  {
    return col==0 ? BAbsTime.TYPE : BDouble.TYPE;
  }
  
  @Override
  public int getRowCount() { return data.length; }

  @Override
  public Object getValue(int row, int col)
  {
    return col == 0 ? times[row] : BDouble.make(data[row]);
  }

  public Object getMin(int col)
  { 
    // The time bounds are the first and last timestamps. With zero rows, indexing times[0] throws
    // ArrayIndexOutOfBoundsException.
    return col==0 ? times[0] : BDouble.make(min);
  }

  public Object getMax(int col) 
  { 
    return col==0 ? times[times.length-1] : BDouble.make(max);
  }
  
  private String name;
  private double[] data;
  private BAbsTime[] times;
  private double min;
  private double max;
}
