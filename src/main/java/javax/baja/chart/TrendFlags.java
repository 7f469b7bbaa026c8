package javax.baja.chart;

/**
 * TrendFlags reads the trend flag bits of a series row: a hidden
 * row is not drawn and a start row begins a new line segment.
 */
public final class TrendFlags
{
  public static final int START = 0x01;
  public static final int HIDDEN = 0x04;

  public static boolean isStart(int flags)
  {
    return (flags & START) != 0;
  }

  public static boolean isHidden(int flags)
  {
    return (flags & HIDDEN) != 0;
  }

  private TrendFlags() {}
}
