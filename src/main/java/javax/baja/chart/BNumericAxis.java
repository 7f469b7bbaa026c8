package javax.baja.chart;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

////////////////////////////////////////////////////////////////
// BNumericAxis
////////////////////////////////////////////////////////////////

public class BNumericAxis
  extends BContinuousAxis
{
  /**
   * Constructor.
   */
  public BNumericAxis()
  {
    format = new DecimalFormat("###,###,###,##0.00");
  }

  /**
   * Constructor.
   */
  public BNumericAxis(Object min, Object max)
  {
    this();
    this.min = ((BINumeric)min).getNumeric();
    this.max = ((BINumeric)max).getNumeric();
  }

  /**
   * Constructor.
   */
  public BNumericAxis(DecimalFormat format) { this.format = format; }

  ////////////////////////////////////////////////////////////////
  // BAxis interface
  ////////////////////////////////////////////////////////////////

  /**
   * Get the value type as BINumeric.TYPE.
   */
  public Type getValueType() { return BINumeric.TYPE; }

  /**
   * Get the axis range minimum value.
   */
  public Object getAxisMin()
  {
    if (min == max) expandRangeForConstant();
    return BDouble.make(min);
  }

  /**
   * Set the axis range minimum value.
   */
  public void setAxisMin(Object newMin)
  {
    double v = ((BINumeric)newMin).getNumeric();
    Double d = new Double(v);
    if (d.isNaN()) return;
    min = v;
  }

  /**
   * Set the automatic axis range minimum value.
   */
  public void updateAutoMin(Object newMin)
  {
    double v = ((BINumeric)newMin).getNumeric();
    Double d = new Double(v);
    if (d.isNaN()) return;
    if (initMin)
    {
      min = v;
      initMin = false;
    }
    else
    {
      min = Math.min(min, v);
    }
  }

  /**
   * Get the axis range maximum value.
   */
  public Object getAxisMax()
  {
    if (min == max) expandRangeForConstant();
    return BDouble.make(max);
  }

  /**
   * Set the axis range maximum value.
   */
  public void setAxisMax(Object newMax)
  {
    double v = ((BINumeric)newMax).getNumeric();
    Double d = new Double(v);
    if (d.isNaN()) return;
    max = v;
  }

  /**
   * Set the automatic axis range maximum value.
   */
  public void updateAutoMax(Object newMax)
  {
    double v = ((BINumeric)newMax).getNumeric();
    Double d = new Double(v);
    if (d.isNaN()) return;
    if (initMax)
    {
      max = v;
      initMax = false;
    }
    else
    {
      max = Math.max(max, v);
    }
  }

  /**
   * If the automatic min and max values are equal then adjust both values.
   */
  private void expandRangeForConstant()
  {
    if (min != max) return;
    double mid = min;
    if (isMinAuto()) min = mid - 10;
    if (isMaxAuto()) max = mid + 10;
  }

  /**
   * If there are few ticks, then adjust range to include ticks.
   */
  private void expandRangeForTicks()
  {
    if (tickValues == null) return;
    if (tickValues.length > 3) return;

    double minTick = tickValues[0].getNumeric();
    if (min > minTick) min = minTick;

    double maxTick = tickValues[tickValues.length-1].getNumeric();
    if (max < maxTick) max = maxTick;

  }

  /**
   * Reset axis to min = 0.0 and max = 100.0.
   */
  public void reset()
  {
    if (isMinAuto()) {
      initMin = true;
      min = 0.0;
    }
    if (isMaxAuto()) {
      initMax = true;
      max = 100.0;
    }
  }

  /**
   * Convert to percentage of range.
   */
  public double toPercentOfRange(Object value)
  {
    double v = ((BINumeric)value).getNumeric();
    return (v - min) / (max - min);
  }

  /**
   * Convert from percentage of range.
   */
  public Object fromPercentOfRange(double percent)
  {
    double result = min + (max - min) * percent;
    return BDouble.make(result);
  }

  /**
   * Get zero value as BDouble.
   */
  public Object getZero() { return ZERO; }

  ////////////////////////////////////////////////////////////////
  // BContinuousAxis methods
  ////////////////////////////////////////////////////////////////

  /**
   * Lay out the axis ticks as rounded, even values corresponding to the step size
   * times an integral power of 10 (e.g. 0.1, 0.01, 1.0, etc.).
   */
  public void doLayout()
  {
    double delta = max - min;

    double log10 = Math.log(delta) * LOG10E;
    tickIncrement = (float)Math.pow(10, Math.round(log10) - 2);
    tickIncrement = Math.max(tickIncrement, Float.MIN_VALUE);

    if ((delta > 10) && (tickIncrement < 5)) tickIncrement = 5;

    try
    {
      tickIncrement = format.parse(format.format(tickIncrement)).doubleValue();
      double precision = Math.pow(10, -getFacets().geti("precision", 2));
      if (tickIncrement < precision) tickIncrement = precision;
    }
    catch (ParseException ex)
    {
      log.severe(lex.getText(ERR_PARSE_FORMAT, new Object[]{new Double(tickIncrement)}));
    }

    int tickCount = (int)(delta / tickIncrement) + 1;
    while (tickCount > 20)  // TODO: make configurable?
    {
      if (tickIncrement == 1d)
      {
        tickIncrement *= 10d;
      }
      else
      {
        tickIncrement *= 2d;
      }
      tickCount = (int)(delta / tickIncrement);
    }

    double minTick = min;
    minTick = Math.round(minTick);
    if (minTick > min)
    {
      try
      {
        minTick = minTick - tickIncrement;
        if (minTick > min) minTick = min - tickIncrement;
        minTick = format.parse(format.format(minTick)).doubleValue();
      }
      catch (ParseException ex)
      {
        log.severe(lex.getText(ERR_PARSE_FORMAT, new Object[]{new Double(tickIncrement)}));
      }
    }

    double maxTick = max;
    maxTick = Math.round(maxTick);
    if (maxTick < max) maxTick = minTick + tickIncrement * ((max - minTick)/tickIncrement + 1.0);
    tickCount = (int)((maxTick - minTick) / tickIncrement) + 1;

    tickValues = new BINumeric[tickCount];
    double tickVal = minTick;
    for (int i = 0; i < tickCount; i++)
    {
      tickValues[i] = BDouble.make(tickVal);
      tickVal += tickIncrement;
    }

    if (tickCount <= 3) expandRangeForTicks();

  }

  /**
   * Return the list of rounded axis ticks that were defined in the last layout.
   */
  public Object[] getTickValues() { return tickValues; }

  /**
   * Convert value to string for display as tick label.
   */
  public String valueToString(Object value)
  {
    return format.format(((BINumeric)value).getNumeric());
  }

  ////////////////////////////////////////////////////////////////
  // BNumericAxis methods
  ////////////////////////////////////////////////////////////////

  /**
   * Set the decimal format.
   */
  public void setDecimalFormat(DecimalFormat format) { this.format = format; }

  public boolean validateZoom(Object min, Object max)
  {
    double zmin = ((BINumeric)min).getNumeric();
    double zmax = ((BINumeric)max).getNumeric();

    if (zmax - zmin < 0.01) return false;

    return super.validateZoom(min, max);
  }
  ////////////////////////////////////////////////////////////////

  public BFacets updateFacets(BFacets newFacets)
  {
    if (null == newFacets) newFacets = BFacets.DEFAULT;
    int prec = newFacets.geti("precision", 2);

    StringBuffer s = new StringBuffer("###,###,###,##0");
    for (int i=0; i<prec; ++i)
    {
      if (i==0) s.append(".");
      s.append("0");
    }
    format = new DecimalFormat(s.toString());

    return super.updateFacets(newFacets);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * @type TYPE
   */
  public static final Type TYPE = Sys.loadType(BNumericAxis.class);
  @Override
  public Type getType() { return TYPE; }

  /**
   * @noc
   */
  public static final Lexicon lex = Lexicon.make(BNumericAxis.class);

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  // the parse error format text
  private static final String ERR_PARSE_FORMAT = "chart.axis.numeric.error.parse";

  // constants
  private static final double LOG10E = 0.4342944819018;
  private static final BDouble ZERO  = BDouble.make(0.0);

  // the data range of the axis
  private double min = 0.0;
  private double max = 0.0;
  private boolean initMin = true;
  private boolean initMax = true;

  // the increment of the rounded ticks
  private double tickIncrement;

  // the list of rounded tick values
  private BINumeric[] tickValues;

  // the decimal format for controlling object display
  private DecimalFormat format;

}
