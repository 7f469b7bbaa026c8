/*
 * An immutable enum value that carries its own range next to its ordinal. A null range becomes
 * BEnumRange.NULL. It encodes as "ordinal" or "ordinal@range", and decoding parses the range back
 * through BEnumRange's decoder.
 */
package javax.baja.sys;

import java.io.IOException;

/**
 * BDynamicEnum is an enum value whose range is carried
 * with the value.
 */
public final class BDynamicEnum
  extends BEnum
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);

  /**
   * Make an enum with the given ordinal and range.
   */
  public static BDynamicEnum make(int ordinal, BEnumRange range)
  {
    // Normalizing here means getRange, hashCode and equals never see a null range.
    if (range == null) range = BEnumRange.NULL;
    // Reference comparison: only the NULL instance itself, with ordinal 0, reuses the DEFAULT
    // singleton.
    if (ordinal == 0 && range == BEnumRange.NULL) return DEFAULT;
    return new BDynamicEnum(ordinal, range);
  }

  /**
   * Make an enum with the given ordinal and no range.
   */
  public static BDynamicEnum make(int ordinal)
  {
    return make(ordinal, BEnumRange.NULL);
  }

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range;
  }

  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.NULL);

  public int getOrdinal() { return ordinal; }

  public BEnumRange getRange() { return range; }

  /**
   * Matches equals: the same ordinal with equal ranges gives the same hash.
   */
  public int hashCode() { return ordinal * 31 + range.hashCode(); }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BDynamicEnum)) return false;
    BDynamicEnum x = (BDynamicEnum)obj;
    return x.ordinal == ordinal && x.range.equals(range);
  }



  /**
   * Encoded as "ordinal" or "ordinal@range".
   */
  public String encodeToString() throws IOException
  {
    // Ordinal 3 with no range encodes as "3". With a dynamic range it encodes as, for example,
    // "3@{a=0,b=3}".
    if (range.isNull()) return String.valueOf(ordinal);
    return ordinal + "@" + range.encodeToString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      // The string is split at the first '@'. For example, "2@{off=0,on=2}" gives ordinal 2 and
      // the range "{off=0,on=2}". The ordinal is not checked against the range.
      int at = s.indexOf('@');
      if (at < 0) return make(Integer.parseInt(s));
      return make(Integer.parseInt(s.substring(0, at)), (BEnumRange)BEnumRange.NULL.decodeFromString(s.substring(at+1)));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid dynamic enum: " + s);
    }
  }

  private final int ordinal;
  private final BEnumRange range;
}
