/*
 * Maps BAbsTime values onto a linear millisecond scale between a min and a max, and picks evenly
 * spaced tick times and a display format from the width of that span. After reset, chart code
 * widens min and max through updateAutoMin and updateAutoMax. doLayout then builds tickValues from
 * the current range, and toPercentOfRange and fromPercentOfRange convert between times and
 * fractions of the range. The facets used for formatting are re-read from the inherited axis
 * facets whenever the time zone is set, including from updateFacets.
 */
package javax.baja.chart;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * BAbsTimeAxis is a Baja Chart axis with domain
 * of BAbsTime values.
 */
public class BAbsTimeAxis
  extends BContinuousAxis
{

  public BAbsTimeAxis()
  {
  }

  /**
   * Setting the zone here also loads timeFacets; the no-argument constructor leaves timeFacets
   * null until setTimeZone or updateFacets runs.
   */
  public BAbsTimeAxis(BTimeZone timeZone)
  {
    setTimeZone(timeZone);
  }

  /**
   * Update facets and pick up the "TimeZone" facet.
   */
  public BFacets updateFacets(BFacets f)
  {
    // The merge must come first so that both the TimeZone lookup and the timeFacets refresh in
    // setTimeZone see the new facets; without a TimeZone facet the local zone is used.
    BFacets facets = super.updateFacets(f);
    setTimeZone((BTimeZone)facets.get("TimeZone", BTimeZone.getLocal()));

    return facets;
  }

  /** The TimeZone display in with this axis */
  public BTimeZone getTimeZone()
  {
    return timeZone;
  }

  public void setTimeZone(BTimeZone timeZone)
  {
    // Passing null to the inherited updateFacets merges nothing and returns the current axis
    // facets, so timeFacets becomes those facets as they stand now.
    this.timeZone = timeZone;

    // refresh the time facets from the current axis facets
    this.timeFacets = super.updateFacets(null);
  }

  /**
   * Get value type.
   */
  public Type getValueType()
  {
    return BAbsTime.TYPE;
  }

  /**
   * Get min.
   */
  public Object getAxisMin()
  {
    return min;
  }

  /**
   * Set min.
   */
  public void setAxisMin(Object newMin)
  {
    min = (BAbsTime)newMin;
  }

  /**
   * Min computed from the chart model.
   */
  public void updateAutoMin(Object newMin)
  {
    // The first value after reset replaces the placeholder min unconditionally, and later values
    // can only move it earlier: after reset, 10:00 sets min to 10:00, 09:30 lowers it, and 11:00
    // leaves it.
    if (initMin)
    {
      min = (BAbsTime)newMin;
      initMin = false;
    }
    else if (((BAbsTime)newMin).isBefore(min))
      min = (BAbsTime)newMin;
  }

  /**
   * Get max.
   */
  public Object getAxisMax()
  {
    return max;
  }

  /**
   * Set max.
   */
  public void setAxisMax(Object newMax)
  {
    max = (BAbsTime)newMax;
  }

  /**
   * Max computed from the chart model.
   */
  public void updateAutoMax(Object newMax)
  {
    // Mirror of updateAutoMin: the first value after reset is taken as is, and later ones only
    // push max later.
    if (initMax)
    {
      max = (BAbsTime)newMax;
      initMax = false;
    }
    else if (((BAbsTime)newMax).isAfter(max))
      max = (BAbsTime)newMax;
  }

  /**
   * Reset the axis parameters.
   */
  public void reset()
  {
    // Both flags are raised so the next auto updates discard this placeholder one-hour window
    // ending now.
    initMax = true;
    initMin = true;
    max = BAbsTime.now();
    min = max.subtract(BRelTime.makeHours(1));
  }

  /**
   * Convert a value to its fraction of the min..max range.
   */
  public double toPercentOfRange(Object value)
  {
    long valueMillis= ((BAbsTime) value).getMillis();
    long minMillis  = min.getMillis();
    long maxMillis  = max.getMillis();

    // Example: min 0, max 3,600,000 ms and value 900,000 give 0.25; values outside the range fall
    // below 0 or above 1, and equal min and max make the double divisor zero.
    return (double)(valueMillis-minMillis) / (double)(maxMillis-minMillis);
  }

  /**
   * Convert from percent of range to an Object.
   */
  public Object fromPercentOfRange(double percent)
  {
    long minMillis  = min.getMillis();
    long maxMillis  = max.getMillis(); 
    // Inverse of toPercentOfRange: with min 0 and max 3,600,000 ms, 0.25 yields 900,000 ms; the
    // long cast drops fractional milliseconds toward zero.
    long result = minMillis + (long)(((double) (maxMillis - minMillis)) * percent);
    
    return BAbsTime.make(result);
  }

  /**
   * Get the origin.
   */
  public Object getZero()
  {
    return ZERO;
  }

  /**
   * Recalculate the tick values.
   */
  public void doLayout()
  {
    long maxMillis = max.getMillis();
    long minMillis = min.getMillis();
    long delta     = maxMillis - minMillis;
    long tickIncrMillis = computeTickIncrement(delta);

    // Example: a 2-hour span of 7,200,000 ms gets a 1-hour step, giving 2 + 1 = 3 ticks.
    int tickCount = (int)(delta / tickIncrMillis) + 1;
    // Doubling caps the count at 30: a 35-day span gets a 1-day step and 36 ticks, so the step
    // becomes 2 days and 3,024,000,000 / 172,800,000 = 17, plus 1, gives 18.
    while(tickCount > 30)
    {
      tickIncrMillis *= 2;
      tickCount       = (int)(delta / tickIncrMillis) + 1;
    }

    // An explicit timeFormat facet wins; otherwise a format chosen from the span width is merged
    // onto the time facets.
    if (timeFacets.getFacet("timeFormat") == null)
    {
      //get time format to present in
      BFacets timeFormat = deltaToTimeFormat(delta);
      formatFacets = BFacets.make(timeFacets, timeFormat);
    }
    else
    {
      // timeFacets contains a "timeFormat", 
      // so copy it over to formatFacets.
      formatFacets = timeFacets;
    }

    BRelTime tickIncrement = BRelTime.make(tickIncrMillis);
    // A max earlier than min gives a negative delta, which takes the 1 ms step and can make the
    // count negative; clamping yields an empty array instead.
    if(tickCount < 0)
      tickCount = 0;

    tickValues = new BAbsTime[tickCount];
    BAbsTime tickVal = min;
    // Ticks start exactly at min and step forward, so the last tick is at or before max.
    for(int i=0; i<tickCount; ++i)
    {
      tickValues[i] = tickVal;
      tickVal = tickVal.add(tickIncrement);
    }
  }

  /**
   *  This method tries to smartly choose an appropriate
   *  time increment for the x-axis.
   *
   *  <pre>
   *  min max     tickIncr
   *  ===========================
   *  <= 1 sec    1 ms
   *  < 1 min     1 sec
   *  < 5 min    15 sec
   *  < 30 min    1 min
   *  < 1 hour    5 min
   *  < 6 hours  15 min
   *  <= 30 hours 1 hour
   *  <= 36 days  1 day
   *  < 3 years   1 month
   *  >= 3 years  1 year
   *  </pre>
   */
  private long computeTickIncrement(long delta)
  {
    // Month and year steps are fixed lengths of 30 and 365 days; a zero or negative delta lands in
    // the 1 ms branch.
    long tickIncrMillis = 1L;
    if (delta <= 1000L) 
    { 
      // up to 1 second
      tickIncrMillis = 1L;
    }
    else if (delta < (60L*1000L)) 
    {
     // less than 1 minute
      tickIncrMillis = 1000L;
    }
    else if (delta < (5L*60L*1000L)) 
    { 
      // less than 5 minutes 
      tickIncrMillis = 15L*1000L;
    }
    else if (delta < (30L*60L*1000L)) 
    { 
      // less than 30 minutes 
      tickIncrMillis = 60L*1000L;
    }
    else if (delta < (60L*60L*1000L)) 
    { 
      // less than 1 hour
      tickIncrMillis = 5L*60L*1000L;
    }
    else if (delta < (6L*60L*60L*1000L)) 
    { 
      // less than 6 hours 
      tickIncrMillis = 15L*60L*1000L;
    }
    else if (delta <= (30L*60L*60L*1000L)) 
    { 
      // up to 30 hours
      tickIncrMillis = 60L*60L*1000L;
    }
    else if (delta <= (36L*24L*60L*60L*1000L)) 
    { 
      // up to 36 days
      tickIncrMillis = 24L*60L*60L*1000L;
    }
    else if (delta < (3L*365L*24L*60L*60L*1000L)) 
    { 
      // less than 3 years
      tickIncrMillis = 30L*24L*60L*60L*1000L;
    }
    else 
    {
      // 3 years or more
      tickIncrMillis = 365L*24L*60L*60L*1000L;
    }

    return tickIncrMillis;
  }


/*
  Based on the delta, create and return a BFacets object to
  set the correct tick format.
*/
  private BFacets deltaToTimeFormat(long delta)
  {
    // Spans under 10 seconds show milliseconds, spans under an hour show seconds, spans over 30
    // days show the date only, and the rest show hours and minutes.
    if (delta < (10L*1000L)) 
    { 
      // less than 10 seconds
      return BFacets.make("timeFormat", BString.make("D-MMM-YY h:mm:ss a z"),
                          "showSeconds", BBoolean.TRUE,
                          "showMilliseconds", BBoolean.TRUE);
    }
    else if (delta < (60L*60L*1000L))
    {
      // less than 1 hour.
      return BFacets.make("timeFormat", BString.make("D-MMM-YY h:mm:ss a z"),
                          "showSeconds", BBoolean.TRUE);
    }
    else if (delta > (30L*24L*60L*60L*1000L))
    {
      // more than 30 days
      return BFacets.make("timeFormat", BString.make("D-MMM-YY z"));
    }
    // one hour to 30 days
    return BFacets.make("timeFormat", BString.make("D-MMM-YY h:mm a z"));
  }

  /**
   * Return the tick values.
   */
  public Object[] getTickValues()
  {
    return tickValues;
  }

  /**
   * Do the format conversion.
   */
  public String valueToString(Object value)
  {
    BAbsTime t = (BAbsTime)value;
    if (timeZone != null) t = BAbsTime.make(t.getMillis(), timeZone);
    return t.toString(formatFacets != null ? formatFacets : timeFacets);
  }

  public boolean validateZoom(Object zoomMin,Object zoomMax)
  {
    // Don't allow less than 10 millis to be zoomed.
    long zmin = ((BAbsTime)zoomMin).getMillis();
    long zmax = ((BAbsTime)zoomMax).getMillis();
    long delta = zmax - zmin;
    if (delta < (long)10) return false;
    return super.validateZoom(zoomMin,zoomMax);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAbsTimeAxis.class);
  public Type getType() { return TYPE; }

  private static final BAbsTime ZERO = BAbsTime.make(0L);

  private BFacets timeFacets;
  private BFacets formatFacets;
  private BAbsTime min = ZERO;
  /**
   * Relies on min being initialized first, since fields initialize in declaration order.
   */
  private BAbsTime max = min.add(BRelTime.makeHours(1));
  private boolean initMin = true;
  private boolean initMax = true;
  private BRelTime tickIncrement;
  private BAbsTime[] tickValues;
  private BTimeZone timeZone ;
}
