package com.tridium.chart;

import javax.baja.chart.Series;
import javax.baja.chart.binding.BAxisBound;
import javax.baja.chart.binding.BValueChartBinding;
import javax.baja.nre.util.SortUtil;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BoundTimeSeries will listen to the value from a binding and
 * generate chart samples that record the value each time it changes.
 *
 */
public class BoundTimeSeries
  extends Series
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public BoundTimeSeries(BValueChartBinding binding)
  {
    this.pageSize = 256;
    this.binding = binding;
    this.minTime = BAbsTime.now();
    this.maxTime = minTime.add(binding.getTimeWindow());
    this.setBrush(binding.getBrush());
    this.setPen(  binding.getPen());
  }

  /**
   * Get the series name.
   */
  public String getName()
  {
    String name = binding.getSeriesName();
    if (name.length() != 0)  return name;

    BObject target = binding.get();
    return target.toString();
  }

  /**
   * Get the column type for a given column.
   */
  public Type getColumnType(int col)
  {
    if (col == TIMESTAMP_COLUMN)
      return BAbsTime.TYPE;

    if (!binding.isBound())
      return null;
    BObject value = binding.get();
    if (value instanceof BStatusValue)
      return ((BStatusValue)value).getValueValue().getType();
    else
      return value.getType();
  }

  /**
   * Get the column name for a given col.
   */
  public String getColumnName(int col)
  {
    if (col == TIMESTAMP_COLUMN)
      return TIMESTAMP_COLUMN_NAME;
    else
      return getName();
  }

  /**
   * Get the column display name for a given col.
   */
  public String getColumnDisplayName(int col)
  {
    return getColumnName(col);
  }

  /**
   * Get the column facets.
   */
  public BFacets getColumnFacets(int col)
  {
    if (col == TIMESTAMP_COLUMN)  return BFacets.NULL;
    if (binding == null || !binding.isBound())
      return BFacets.NULL;

    BFacets facets = binding.getTarget().getFacets();
    BObject target = binding.get();
    if (target instanceof BComplex)
    {
      SlotCursor<Property> c = ((BComplex)target).getProperties();
      if (c.next(BFacets.class))
      {
        facets = (BFacets)c.get();
      }
    }
    return facets;
  }

  /**
   * Get the row count.
   */
  public int getRowCount()
  {
    return getSampleCount();
  }

  /**
   * Get the value for a given column and row
   */
  public Object getValue(int row, int col)
  {
    Sample s = getSample(row);
    if (col == TIMESTAMP_COLUMN)
      return (s == null) ? null : s.timestamp;
    else
      return (s == null) ? null : s.value;
  }

  /**
   * If the data has a minimum and maximum column series, then
   * return the minimum value.
   */
  public Object getMin(int col)
  {
    if (col == TIMESTAMP_COLUMN)
    {
      BAxisBound axisBound = binding.getXAxis().getMin();
      if (axisBound.isAuto())
        return minTime;
      else
        return axisBound.getValue();
    }
    else
    {
      BAxisBound axisBound = binding.getYAxis().getMin();
      return (axisBound.isAuto()) ? minValue : axisBound.getValue();
    }
  }

  /**
   * If the data has a minimum and maximum column series, then
   * return the maximum value.
   */
  public Object getMax(int col)
  {
    if (col == TIMESTAMP_COLUMN)
    {
      BAxisBound axisBound = binding.getXAxis().getMax();
      if (axisBound.isAuto())
        return maxTime;
      else
        return axisBound.getValue();
    }
    else
    {
      BAxisBound axisBound = binding.getYAxis().getMax();
      return (axisBound.isAuto()) ? maxValue : axisBound.getValue();
    }
  }

  /**
   * Sample the current binding value.
   */
  public void sample(BValue value)
  {
    BAbsTime timestamp = Clock.time();
    synchronized(this)
    {
      if (getSampleCount() == 0)
      {
        addSample(new Sample(timestamp, value));
        updateRange(value);
      }
      else
      {
        Sample sample = getLastSample();
        if (sample.isChange(value))
        {
          addSample(new Sample(timestamp, value));
          updateRange(value);
        }
        else
        {
          sample.updateTimestamp(timestamp);
          updateRange(value);
        }
      }
    }

    // maintain max and min
    BAbsTime first = getFirstSample().timestamp;
    BAbsTime last  = getLastSample().timestamp;
    BRelTime delta = first.delta(last);
    if (delta.compareTo(binding.getTimeWindow()) < 0)
    {
      minTime = first;
      maxTime = minTime.add(binding.getTimeWindow());
    }
    else
    {
      maxTime = BAbsTime.now();
      minTime = maxTime.subtract(binding.getTimeWindow());
    }

    // trim old samples
    trim(minTime);

    modified();
  }

  /**
   * Update the minimum and maximum value.
   */
  private void updateRange(BObject value)
  {
    if (value instanceof BStatusValue)
    {
      value = ((BStatusValue)value).getValueValue().newCopy(true);
    }
    else if(value instanceof BIStatusValue)
    {
      value = ((BIStatusValue)value).getStatusValue().getValueValue().newCopy(true);
    }
    else
    {
      value = ((BValue)value).newCopy(true);
    }

    int sampleCount = getSampleCount();
    if (sampleCount == 1)
    {
      minValue = value;
      maxValue = value;
    }
    else
    {
      if (SortUtil.compare(value, minValue) < 0)
        minValue = value;
      if (SortUtil.compare(value, maxValue) > 0)
        maxValue = value;
    }
  }

  /**
   * Get sample count.
   */
  private int getSampleCount()
  {
    int pageCount = pages.length;
    if (pageCount == 0)  return 0;
    if (pageCount == 1)  return pages[0].count();
    int fullCount = pageCount-2;
    return pages[0].count() + pages[pageCount-1].count() + (fullCount*pageSize);
  }

  /**
   * Get the sample at the specified index
   */
  private Sample getSample(int index)
  {
    int recordIndex = index + pages[0].first;
    int pageIndex   = recordIndex/pageSize;
    return pages[pageIndex].samples[recordIndex-(pageIndex*pageSize)];
  }

  /**
   * Add a new sample.
   */
  private void addSample(Sample sample)
  {
    synchronized(this)
    {
      getWritePage().addSample(sample);
    }
  }

  /**
   * Get the first sample.
   */
  private Sample getFirstSample()
  {
    if (pages.length == 0)  return null;
    return pages[0].first();
  }

  /**
   * Get the last sample.
   */
  private Sample getLastSample()
  {
    int pageCount = pages.length;
    if (pageCount == 0)  return null;
    return pages[pageCount-1].last();
  }

  /**
   * Add a new page.
   */
  private Page addPage()
  {
    Page newPage = new Page(pageSize);
    Page[] temp = new Page[pages.length+1];
    System.arraycopy(pages, 0, temp, 0, pages.length);
    temp[temp.length-1] = newPage;
    pages = temp;
    return newPage;
  }

  /**
   * Get the page to write to.
   */
  private Page getWritePage()
  {
    synchronized(this)
    {
      int pageCount = pages.length;
      if ((pageCount == 0) || pages[pageCount-1].isFull())
        return addPage();
      else
        return pages[pageCount-1];
    }
  }

  /**
   * Trim a series back to the specified timestamp.
   */
  private void trim(BAbsTime earliest)
  {
    synchronized(this)
    {
      int pIndex = 0, sIndex = 0;
      for(; pIndex<pages.length; ++pIndex)
      {
        Page page  = pages[pIndex];
        for(sIndex=page.first; sIndex<=page.last; ++sIndex)
          if (!page.samples[sIndex].timestamp.isBefore(earliest))
            break;
        if (sIndex <= page.last)
          break;
      }

      // if we ran off the end, then every sample is too old, otherwise we got
      // the new sample index where we stop trimming, so update new page's first
      if (pIndex == pages.length)
        pages = new Page[0];
      else
      {
        if (sIndex != 0)
          pages[pIndex].first = sIndex-1;
        else
        if (pIndex != 0)
        {
          --pIndex;
          Page page = pages[pIndex];
          page.first = page.last = page.samples.length-1;
        }

        // remove all the pages before the new first page
        if (pIndex != 0)
        {
          Page[] temp = new Page[pages.length-pIndex];
          System.arraycopy(pages, pIndex, temp, 0, pages.length-pIndex);
          pages = temp;
        }
      }
    }
  }

  /**
   * A chart Sample consists of a timestamp and a value.
   */
  private class Sample
  {

    /**
     * Constructor
     */
    public Sample(BAbsTime timestamp, BValue value)
    {
      value = value.newCopy(true);
      this.timestamp = timestamp;
      if (value instanceof BStatusValue)
      {
        this.value  = ((BStatusValue)value).getValueValue();
        this.status = ((BStatusValue)value).getStatus();
      }
      else
      {
        this.value  = value;
        this.status = BStatus.ok;
      }
    }

    /**
     * Is the specified value a change from current.
     */
    public boolean isChange(BObject newValue)
    {
      if (newValue instanceof BStatusValue)
      {
        return (!(((BStatusValue)newValue).getValueValue().equals(value)) || !(((BStatusValue)newValue).getStatus().equals(status)));
      }
      else
      {
        return !(newValue.equals(value));
      }
    }

    /**
     * Update this record's timestamp.
     */
    public void updateTimestamp(BAbsTime timestamp)
    {
      this.timestamp = timestamp;
    }

    /**
     * toString
     */
    public String toString()
    {
      return timestamp + ": " + value;
    }

    public BAbsTime  timestamp;
    public BObject   value;
    public BStatus   status;
  }

  /**
   * A page consists of an array of samples.
   */
  private class Page
  {

    /**
     * Constructor
     */
    public Page(int size)
    {
      this.samples = new Sample[size];
      this.last    = -1;
      this.first   = -1;
    }

    /**
     * Get the number of samples in the page.
     */
    public int count()
    {
      if (first == -1)
        return 0;
      else
        return last-first+1;
    }

    /**
     * Add a sample to the page.
     */
    public void addSample(Sample sample)
    {
      if (count() == 0)
      {
        samples[0] = sample;
        last  = 0;
        first = 0;
      }
      else
      {
        if (last == samples.length-1)
          throw new IllegalStateException("Page full.");
        samples[++last] = sample;
      }
    }

    /**
     * Is the page full?
     */
    public boolean isFull()
    {
      return last == samples.length-1;
    }

    /**
     * Return the first record.
     */
    public Sample first()
    {
      return samples[first];
    }

    /**
     * Return the last record.
     */
    public Sample last()
    {
      return samples[last];
    }

    Sample[] samples;
    int      first;
    int      last;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String TIMESTAMP_COLUMN_NAME = Lexicon.make("chart").getText("timestamp");
  private static final int TIMESTAMP_COLUMN = 0;
  private static final int VALUE_COLUMN    = 1;
  private BValueChartBinding binding;
  private BAbsTime minTime;
  private BAbsTime maxTime;
  private Object   minValue;
  private Object   maxValue;
  private int      pageSize;
  private Page[]   pages = new Page[0];
}
