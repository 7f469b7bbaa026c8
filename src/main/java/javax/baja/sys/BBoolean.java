package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.data.BIDataValue;

/**
 * BBoolean is the simple value of a Java boolean: one of the
 * two singletons FALSE (ordinal 0) and TRUE (ordinal 1).  Its
 * string encoding is "false" or "true".
 */
public final class BBoolean
  extends BEnum
  implements BIBoolean, BIComparable, BIDataValue
{
  /**
   * Get the singleton of a boolean.
   */
  public static BBoolean make(boolean value)
  {
    return value ? TRUE : FALSE;
  }

  private BBoolean(boolean value)
  {
    this.value = value;
  }

  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean TRUE = new BBoolean(true);

  /** FALSE. */
  public static final BBoolean DEFAULT = FALSE;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  /**
   * Get the Java boolean.
   */
  public boolean getBoolean() { return value; }

  /**
   * Get the ordinal: 0 for false, 1 for true.
   */
  public int getOrdinal() { return value ? 1 : 0; }

  /**
   * Get the tag: "false" or "true".
   */
  public String getTag() { return value ? "true" : "false"; }

  /**
   * Get the range false=0, true=1.
   */
  public BEnumRange getRange() { return RANGE; }

  private static final BEnumRange RANGE = BEnumRange.makeFrozen(null, new BEnum[] { FALSE, TRUE }, new String[] { "false", "true" });

  /**
   * Compare by ordinal with another BBoolean: false before true.
   */
  public int compareTo(Object obj)
  {
    return Integer.compare(getOrdinal(), ((BBoolean)obj).getOrdinal());
  }

  public int hashCode()
  {
    return getOrdinal();
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BBoolean && ((BBoolean)obj).value == value;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeBoolean(value);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readBoolean());
  }

  public String encodeToString()
  {
    return getTag();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.equals("true")) return TRUE;
    if (s.equals("false")) return FALSE;
    throw new IOException("Invalid boolean: " + s);
  }

  private final boolean value;
}
