package javax.baja.sys;

/**
 * BEnum is a simple holding one ordinal of an enum range.
 */
public abstract class BEnum
  extends BSimple
  implements BIEnum, BIComparable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnum.class);

  /**
   * Get the ordinal.
   */
  public abstract int getOrdinal();

  /**
   * Get the range of legal ordinals and their tags.
   */
  public abstract BEnumRange getRange();

  /**
   * Get the tag of the ordinal.
   */
  public String getTag()
  {
    return getRange().getTag(getOrdinal());
  }

  /**
   * Get the display text of the ordinal.
   */
  public String getDisplayTag(Context cx)
  {
    return getRange().getDisplayTag(getOrdinal(), cx);
  }

  public BEnum getEnum() { return this; }

  /**
   * Enums are ordered by ordinal.
   */
  public int compareTo(Object obj)
  {
    return Integer.compare(getOrdinal(), ((BEnum)obj).getOrdinal());
  }

  public String toString(Context cx)
  {
    return getDisplayTag(cx);
  }
}
