/*
 * Wraps an int as an immutable value, with shared instances for 0 and Integer.MAX_VALUE handed out
 * by make, which both decoders call. The binary form is the four bytes of writeInt, and the text
 * form is the plain decimal.
 */
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * BInteger is the simple value of a Java int.
 */
public final class BInteger
  extends BNumber
{
  /**
   * Get the BInteger of an int.
   */
  public static BInteger make(int value)
  {
    // Only these two values are shared, and any other int gets a new instance on each call, so two
    // equal values may be distinct objects and only equals compares them.
    if (value == 0) return DEFAULT;
    if (value == Integer.MAX_VALUE) return MAX;
    return new BInteger(value);
  }

  /**
   * Get the BInteger of a decimal string.
   */
  public static BInteger make(String s)
  {
    // Unlike decodeFromString, a bad string here throws NumberFormatException rather than
    // IOException.
    return make(Integer.parseInt(s.trim()));
  }

  private BInteger(int value)
  {
    this.value = value;
  }

  /** The value 0. */
  public static final BInteger DEFAULT = new BInteger(0);

  /** The largest int. */
  public static final BInteger MAX = new BInteger(Integer.MAX_VALUE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  public int getInt() { return value; }

  public long getLong() { return value; }

  /**
   * This is exact only up to 2^24 in magnitude, so 16777217 becomes 16777216f.
   */
  public float getFloat() { return value; }

  public double getDouble() { return value; }

  public int hashCode()
  {
    return value;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BInteger && ((BInteger)obj).value == value;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeInt(value);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readInt());
  }

  public String encodeToString()
  {
    return Integer.toString(value);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Integer.parseInt(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid int: " + s);
    }
  }

  private final int value;
}
