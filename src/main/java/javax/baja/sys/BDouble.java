package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * BDouble is the simple value of a Java double.  Its string
 * encoding is the plain number, "nan", "+inf" or "-inf".
 */
public final class BDouble
  extends BNumber
{
  /**
   * Get the BDouble of a double; NaN gives the NaN singleton.
   */
  public static BDouble make(double value)
  {
    if (Double.isNaN(value)) return NaN;
    if (Double.doubleToRawLongBits(value) == 0L) return DEFAULT;
    return new BDouble(value);
  }

  private BDouble(double value)
  {
    this.value = value;
  }

  /** The value 0. */
  public static final BDouble DEFAULT = new BDouble(0d);

  /** Not a number. */
  public static final BDouble NaN = new BDouble(Double.NaN);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);

  public double getDouble() { return value; }

  public float getFloat() { return (float)value; }

  public int getInt() { return (int)value; }

  public long getLong() { return (long)value; }

  /**
   * Return true if the two doubles are equal, NaN being equal to NaN.
   */
  public static boolean equals(double a, double b)
  {
    return Double.compare(a, b) == 0;
  }

  public int hashCode()
  {
    return Double.hashCode(value);
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BDouble && equals(((BDouble)obj).value, value);
  }

  /**
   * Get the text of a double for the given context.
   */
  public static String toString(double value, Context cx)
  {
    return encode(value);
  }

  /**
   * Get the string encoding of a double: "nan", "+inf", "-inf",
   * or the number, without ".0" when it is whole.
   */
  public static String encode(double value)
  {
    if (Double.isNaN(value)) return "nan";
    if (value == Double.POSITIVE_INFINITY) return "+inf";
    if (value == Double.NEGATIVE_INFINITY) return "-inf";
    String s = Double.toString(value);
    return s.endsWith(".0") ? s.substring(0, s.length()-2) : s;
  }

  /**
   * Parse a double from its string encoding; a bad string throws
   * NumberFormatException.
   */
  public static double decode(String s)
  {
    s = s.trim();
    if (s.equals("nan")) return Double.NaN;
    if (s.equals("+inf") || s.equals("inf")) return Double.POSITIVE_INFINITY;
    if (s.equals("-inf")) return Double.NEGATIVE_INFINITY;
    return Double.parseDouble(s);
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeDouble(value);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readDouble());
  }

  public String encodeToString()
  {
    return encode(value);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(decode(s));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid double: " + s);
    }
  }

  private final double value;
}
