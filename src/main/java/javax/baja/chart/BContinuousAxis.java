package javax.baja.chart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BContinuousAxis is the abstract base class for axes over a continuous range of values.
 *
 */
public abstract class BContinuousAxis
  extends BAxis
{
  @Override
  public double toDisplaySpace(Object value)
  {
    final double len = getLength();                      // Length of axis (in pixels)
    final double percent = toPercentOfRange(value);      // Percent value (between 0 and 1) of sample (in axis range)
    final double loc = len * percent + getMinMargin();   // Location on axis pixel space (0 is always at left/bottom)

    //
    // Invert the pixel location (does not affect margin) for
    // vertical axes
    //

    if (getDimension() == BAxisDimension.x)
    {
      return loc;
    }
    else
    {
      return getFullLength() - loc;
    }
  }

  @Override
  public Object fromDisplaySpace(double loc)
  {
    //
    // Invert the pixel location (does not affect margin) for
    // vertical axes
    //
    if (getDimension() == BAxisDimension.y)
    {
      loc = getFullLength() - loc;
    }

    loc = loc - getMinMargin();

    final double len = getLength();                      // Length of axis (in pixels)

    return fromPercentOfRange(loc / len);
  }

  public abstract double toPercentOfRange(Object value);

  public abstract Object fromPercentOfRange(double percent);

  public abstract Object getZero();

/*+ ------------ BEGIN NIAGARA GENERATED CODE ------------ +*/

//region Type

  public static final Type TYPE = Sys.loadType(BContinuousAxis.class);
  @Override
  public Type getType() { return TYPE; }

//endregion Type

/*+ ------------ END NIAGARA GENERATED CODE ------------ +*/

}
