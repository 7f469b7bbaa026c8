/*
 * Wraps a long as an immutable value, sharing one instance for zero, and both decoders go through
 * make. The binary form is the eight bytes of writeLong, and the text form is the plain decimal.
 */
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * BLong is the simple value of a Java long.
 */
public final class BLong
  extends BNumber
{
  /**
   * Get the BLong of a long.
   */
  public static BLong make(long value)
  {
    if (value == 0L) return DEFAULT;
    return new BLong(value);
  }

  private BLong(long value)
  {
    this.value = value;
  }

  /** The value 0. */
  public static final BLong DEFAULT = new BLong(0L);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);

  public long getLong() { return value; }

  /**
   * The cast keeps only the low 32 bits, so 4294967297L gives 1.
   */
  public int getInt() { return (int)value; }

  public float getFloat() { return value; }

  /**
   * This is exact only up to 2^53 in magnitude, and larger longs round to the nearest double.
   */
  public double getDouble() { return value; }

  public int hashCode()
  {
    // Folds the high and low 32 bits together, so equal values hash alike, as equals requires.
    return Long.hashCode(value);
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BLong && ((BLong)obj).value == value;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeLong(value);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readLong());
  }

  public String encodeToString()
  {
    return Long.toString(value);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Long.parseLong(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid long: " + s);
    }
  }

  private final long value;
}
