/*
 * Holds an immutable width and height pair as a Baja simple value, built only through make. Its
 * string form is written and parsed here directly. encodeToString writes the width, a comma, then
 * the height. decodeFromString splits at the first comma and decodes each half with BDouble. The
 * literal "null" maps both ways to the NULL singleton, which has the same zeros as DEFAULT but is
 * told apart by identity.
 */
package javax.baja.gx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BSize is used to represent width and height.
 * BSize is immutable.
 *
 * @see BInsets
 */
public final class BSize extends BSimple implements ISize
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Factory.
   */
  public static BSize make(double width, double height)
  {
    return new BSize(width, height);
  }

  /**
   * Widen any ISize to a BSize.
   */
  public static BSize make(ISize size)
  {
    // An existing BSize is returned unchanged rather than copied. A null argument fails with
    // NullPointerException at size.width().
    if (size instanceof BSize) return (BSize)size;
    return make(size.width(), size.height());
  }

  private BSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Width value.
   */
  public double width()
  {
    return width;
  }

  /**
   * Height value.
   */
  public double height()
  {
    return height;
  }

  /**
   * Is this the null singleton.
   */
  public boolean isNull()
  {
    return (this == NULL);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  /**
   * Return hashCode.
   */
  @Override
  public int hashCode()
  {
    // Same scheme as BInsets: the raw bits of width, then height, are mixed with 23 and 37, and
    // the high and low 32 bits are XORed.
    long hash = 23L + Double.doubleToRawLongBits(width);
    hash = hash*37L + Double.doubleToRawLongBits(height);
    return (int)(hash >>> 32) ^ (int)hash;
  }

  /**
   * Equality based on field values.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof BSize)
    {
      BSize other = (BSize)obj;
      return width == other.width && height == other.height;
    }

    return false;
  }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  /**
   * Save the size as a UTF string.
   */
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(encodeToString());
  }

  /**
   * Parse the size from a UTF string.
   */
  public BObject decode(DataInput in)
    throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  /**
   * Encode to a string.
   */
  public String encodeToString()
    throws IOException
  {
    if (isNull()) return "null";

    StringBuffer sb = new StringBuffer();
    // Appending doubles to a StringBuffer uses Java's default double text, so a 10 by 20 size
    // encodes as "10.0,20.0".
    sb.append(width).append(',').append(height);
    return sb.toString();
  }

  /**
   * Decode from a string.
   */
  public BObject decodeFromString(String s)
    throws IOException
  {
    // Returns the NULL singleton itself, so isNull stays true after an encode/decode round trip.
    if (s.equals("null")) return NULL;

    // With a comma, "10.0,20.0" splits into "10.0" and "20.0". Without one, indexOf gives -1 and
    // substring(0, -1) throws StringIndexOutOfBoundsException.
    int comma = s.indexOf(',');
    return make(BDouble.decode(s.substring(0, comma)),
                BDouble.decode(s.substring(comma+1)));
  }

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public final static BSize DEFAULT = new BSize(0, 0);
  public final static BSize NULL    = new BSize(0, 0);
  public final static Type TYPE = Sys.loadType(BSize.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public final double width;
  public final double height;

}
