/*
 * Wraps a float as an immutable value, with shared instances for positive zero and NaN that make
 * hands out and the decoders reuse. The binary form is the four bytes of DataOutput.writeFloat.
 * The text form maps NaN and the infinities to fixed tags and otherwise writes the number.
 */
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * BFloat is the simple value of a Java float.  Its string
 * encoding is the plain number, "nan", "+inf" or "-inf".
 */
public final class BFloat
  extends BNumber
{
  /**
   * Get the BFloat of a float; NaN gives the NaN singleton.
   */
  public static BFloat make(float value)
  {
    if (Float.isNaN(value)) return NaN;
    // Only positive zero has all-zero raw bits, so -0f gets its own instance, and equals, which
    // uses Float.compare, keeps it apart from DEFAULT.
    if (Float.floatToRawIntBits(value) == 0) return DEFAULT;
    return new BFloat(value);
  }

  private BFloat(float value)
  {
    this.value = value;
  }

  /** The value 0. */
  public static final BFloat DEFAULT = new BFloat(0f);

  /** Not a number. */
  public static final BFloat NaN = new BFloat(Float.NaN);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);

  public float getFloat() { return value; }

  public double getDouble() { return value; }

  public int getInt() { return (int)value; }

  public long getLong() { return (long)value; }

  public int hashCode()
  {
    return Float.hashCode(value);
  }

  public boolean equals(Object obj)
  {
    // Float.compare counts NaN as equal to NaN, which matches Float.hashCode, so the NaN value
    // works as a hash key.
    return obj instanceof BFloat && Float.compare(((BFloat)obj).value, value) == 0;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeFloat(value);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readFloat());
  }

  public String encodeToString()
  {
    if (Float.isNaN(value)) return "nan";
    if (value == Float.POSITIVE_INFINITY) return "+inf";
    if (value == Float.NEGATIVE_INFINITY) return "-inf";
    String s = Float.toString(value);
    // Drops a trailing ".0", so 3.0f encodes as "3", while "1.0E10" keeps its exponent.
    return s.endsWith(".0") ? s.substring(0, s.length()-2) : s;
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    s = s.trim();
    if (s.equals("nan")) return NaN;
    // Besides the tags encodeToString writes, this also takes a bare "inf", and Float.parseFloat
    // below also takes Java forms such as "NaN".
    if (s.equals("+inf") || s.equals("inf")) return make(Float.POSITIVE_INFINITY);
    if (s.equals("-inf")) return make(Float.NEGATIVE_INFINITY);
    try
    {
      return make(Float.parseFloat(s));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid float: " + s);
    }
  }

  private final float value;
}
