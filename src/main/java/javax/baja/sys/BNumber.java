package javax.baja.sys;

/**
 * BNumber is the base class of the simple numeric values.
 */
public abstract class BNumber
  extends BSimple
  implements BINumeric, BIComparable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumber.class);

  /**
   * Get the value as a double.
   */
  public abstract double getDouble();

  /**
   * Get the value as a float.
   */
  public abstract float getFloat();

  /**
   * Get the value as an int.
   */
  public abstract int getInt();

  /**
   * Get the value as a long.
   */
  public abstract long getLong();

  /**
   * Get the numeric value: the value as a double.
   */
  public double getNumeric() { return getDouble(); }

  /**
   * Compare by value with another number.
   */
  public int compareTo(Object obj)
  {
    return Double.compare(getDouble(), ((BNumber)obj).getDouble());
  }
}
