/*
 * Holds four edge thicknesses (top, right, bottom, left) as a Baja simple value. Instances come
 * only from the static factories, because the constructor is private. The factories take explicit
 * numbers, one uniform number, any IInsets, or a string handed to the gx Parser. Serialization
 * writes the encodeToString text as one UTF entry and reads it back through make(String), so that
 * text must stay acceptable to the parser. NULL and DEFAULT hold the same zero values and differ
 * only by identity.
 */
package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BInsets is used to represent inset thickness around a rectangle.
 * BInsets is immutable.
 *
 * @see BSize
 */
public final class BInsets extends BSimple implements IInsets
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Factory.
   */
  public static BInsets make(double top, double right, double bottom, double left)
  {
    return new BInsets(top, right, bottom, left);
  }

  /**
   * Factory.
   */
  public static BInsets make(double side)
  {
    return new BInsets(side, side, side, side);
  }

  /**
   * Widen any IInsets to a BInsets.
   */
  public static BInsets make(IInsets insets)
  {
    // An existing BInsets is returned as is rather than copied, since its fields are final. A null
    // argument fails with NullPointerException at insets.top().
    if (insets instanceof BInsets) return (BInsets)insets;
    return make(insets.top(), insets.right(), insets.bottom(), insets.left());
  }

  /**
   * Parse from string encoding.
   */
  public static BInsets make(String s)
  {
    Parser parser = new Parser(s);
    BInsets x = parser.parseInsets();
    // Both checks are required. The parser must produce insets and must also have consumed the
    // whole string, so trailing text after valid insets is rejected with the input as the message.
    if (x != null && parser.isEnd()) return x;
    throw new IllegalArgumentException(s);
  }

  private BInsets(double top, double right, double bottom, double left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Top value.
   */
  public double top()
  {
    return top;
  }

  /**
   * Right value.
   */
  public double right()
  {
    return right;
  }

  /**
   * Bottom value.
   */
  public double bottom()
  {
    return bottom;
  }

  /**
   * Left value.
   */
  public double left()
  {
    return left;
  }

  /**
   * Is this the null singleton.
   */
  public boolean isNull()
  {
    // This is identity, not equality. DEFAULT equals NULL, but isNull is false for DEFAULT and it
    // encodes as numbers rather than "null".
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
    // Mixes the raw bit patterns in top, bottom, left, right order with a multiply-by-37 step,
    // then folds the 64-bit sum into an int by XORing its high and low halves.
    long hash = 23L + Double.doubleToRawLongBits(top);
    hash = hash*37L + Double.doubleToRawLongBits(bottom);
    hash = hash*37L + Double.doubleToRawLongBits(left);
    hash = hash*37L + Double.doubleToRawLongBits(right);
    return (int)(hash >>> 32) ^ (int)hash;
  }

  /**
   * Equality based on field values.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof BInsets)
    {
      BInsets other = (BInsets)obj;
      return top    == other.top    &&
             bottom == other.bottom &&
             left   == other.left   &&
             right  == other.right;
    }

    return false;
  }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  /**
   * Save the insets as a UTF string.
   */
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(encodeToString());
  }

  /**
   * Parse the insets from a UTF string.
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

    // Picks the shortest form. If all sides match it writes one value; if only the vertical and
    // horizontal pairs match it writes top then right; otherwise it writes all four. For example,
    // (2, 5, 2, 5) gives two values and (1, 2, 3, 4) gives four.
    if (top == bottom && left == right)
    {
      if (top == right)
        return BDouble.encode(top);
      else
        return BDouble.encode(top) + ' ' + BDouble.encode(right);
    }

    return BDouble.encode(top)    + ' ' +
           BDouble.encode(right)  + ' ' +
           BDouble.encode(bottom) + ' ' +
           BDouble.encode(left);
  }

  /**
   * Decode from a string.
   */
  public BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public final static BInsets DEFAULT = new BInsets(0, 0, 0, 0);
  /**
   * Same zeros as DEFAULT but a separate instance, so isNull can tell them apart.
   */
  public final static BInsets NULL    = new BInsets(0, 0, 0, 0);
  public final static Type TYPE = Sys.loadType(BInsets.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public final double top;
  public final double right;
  public final double bottom;
  public final double left;

}
