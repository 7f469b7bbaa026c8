package javax.baja.category;

import java.util.BitSet;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCategoryMask is the immutable set of categories an object
 * belongs to; category n is bit n.  The string encoding is the
 * bits as hex, most significant first; the empty string is NULL.
 */
public final class BCategoryMask
  extends BSimple
{
  /**
   * The mask with no categories.
   */
  public static final BCategoryMask NULL = new BCategoryMask(new BitSet());

  /**
   * The union of both masks.
   */
  public static BCategoryMask or(BCategoryMask a, BCategoryMask b)
  {
    if (a.isNull()) return b;
    if (b.isNull()) return a;
    BitSet bits = (BitSet)a.bits.clone();
    bits.or(b.bits);
    return new BCategoryMask(bits);
  }

  private BCategoryMask(BitSet bits)
  {
    this.bits = bits;
  }

  /**
   * True if the mask holds no category.
   */
  public boolean isNull()
  {
    return bits.isEmpty();
  }

  /**
   * True if the mask holds the category of the given index.
   */
  public boolean get(int index)
  {
    return bits.get(index);
  }

  /**
   * One more than the highest category index in the mask.
   */
  public int size()
  {
    return bits.length();
  }

  public int hashCode()
  {
    return bits.hashCode();
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BCategoryMask && ((BCategoryMask)obj).bits.equals(bits);
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = (bits.length() + 3) / 4 - 1; i >= 0; --i)
    {
      int nibble = 0;
      for (int j = 3; j >= 0; --j)
        nibble = (nibble << 1) | (bits.get(i * 4 + j) ? 1 : 0);
      s.append(Character.forDigit(nibble, 16));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    BitSet bits = new BitSet();
    int n = s.length();
    for (int i = 0; i < n; ++i)
    {
      int nibble = Character.digit(s.charAt(n - 1 - i), 16);
      if (nibble < 0) throw new IllegalArgumentException("Invalid category mask: " + s);
      for (int j = 0; j < 4; ++j)
        if ((nibble & (1 << j)) != 0) bits.set(i * 4 + j);
    }
    return bits.isEmpty() ? NULL : new BCategoryMask(bits);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryMask.class);

  private final BitSet bits;
}
