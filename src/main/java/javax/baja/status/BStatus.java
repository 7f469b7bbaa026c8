package javax.baja.status;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatus is the quality of a value: a bit mask of conditions,
 * none of which set is ok.  Its string encoding lists the names
 * of the set bits in braces, such as "{fault,null}", "{ok}" when
 * no bit is set, and any bit without a name in hex ("0x100").
 */
public final class BStatus
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Bits
////////////////////////////////////////////////////////////////

  /** The value is disabled. */
  public static final int DISABLED      = 0x0001;
  /** The value is in fault. */
  public static final int FAULT         = 0x0002;
  /** The device or link the value comes from is down. */
  public static final int DOWN          = 0x0004;
  /** The value is in alarm. */
  public static final int ALARM         = 0x0008;
  /** The value has not been updated in time. */
  public static final int STALE         = 0x0010;
  /** The value is overridden. */
  public static final int OVERRIDDEN    = 0x0020;
  /** The value is null: there is no value. */
  public static final int NULL          = 0x0040;
  /** An alarm of the value is not acknowledged. */
  public static final int UNACKED_ALARM = 0x0080;

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Get the status of a bit mask.
   */
  public static BStatus make(int bits)
  {
    if (bits >= 0 && bits < COMMON.length) return COMMON[bits];
    return new BStatus(bits);
  }

  /**
   * Get the status of the bits of base with the given bits
   * set or cleared.
   */
  public static BStatus make(BStatus base, int bits, boolean set)
  {
    return make(set ? base.bits | bits : base.bits & ~bits);
  }

  private BStatus(int bits)
  {
    this.bits = bits;
  }

  private static final BStatus[] COMMON = new BStatus[0x100];
  static
  {
    for (int i=0; i<COMMON.length; ++i) COMMON[i] = new BStatus(i);
  }

  /** No bit set. */
  public static final BStatus ok           = COMMON[0];
  public static final BStatus disabled     = COMMON[DISABLED];
  public static final BStatus fault        = COMMON[FAULT];
  public static final BStatus down         = COMMON[DOWN];
  public static final BStatus alarm        = COMMON[ALARM];
  public static final BStatus stale        = COMMON[STALE];
  public static final BStatus overridden   = COMMON[OVERRIDDEN];
  public static final BStatus nullStatus   = COMMON[NULL];
  public static final BStatus unackedAlarm = COMMON[UNACKED_ALARM];

  /** The default is ok. */
  public static final BStatus DEFAULT = ok;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the bit mask.
   */
  public int getBits() { return bits; }

  /**
   * Return true if no bit is set.
   */
  public boolean isOk() { return bits == 0; }

  /**
   * Return true if none of disabled, fault, down, stale or null
   * is set: the value can be trusted.
   */
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }

  public boolean isDisabled()     { return (bits & DISABLED) != 0; }
  public boolean isFault()        { return (bits & FAULT) != 0; }
  public boolean isDown()         { return (bits & DOWN) != 0; }
  public boolean isAlarm()        { return (bits & ALARM) != 0; }
  public boolean isStale()        { return (bits & STALE) != 0; }
  public boolean isOverridden()   { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull()         { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }

////////////////////////////////////////////////////////////////
// Simple
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    return bits;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BStatus && ((BStatus)obj).bits == bits;
  }

  public String encodeToString()
  {
    if (bits == 0) return "{ok}";
    StringBuilder s = new StringBuilder("{");
    int rest = bits;
    for (int i=0; i<NAMES.length; ++i)
    {
      int bit = 1 << i;
      if ((bits & bit) == 0) continue;
      if (s.length() > 1) s.append(',');
      s.append(NAMES[i]);
      rest &= ~bit;
    }
    if (rest != 0)
    {
      if (s.length() > 1) s.append(',');
      s.append("0x").append(Integer.toHexString(rest));
    }
    return s.append('}').toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    String t = s.trim();
    if (!t.startsWith("{") || !t.endsWith("}")) throw new IOException("Invalid status: " + s);
    int result = 0;
    for (String part : t.substring(1, t.length()-1).split(","))
    {
      String name = part.trim();
      if (name.isEmpty() || name.equals("ok")) continue;
      result |= bitOf(name, s);
    }
    return make(result);
  }

  private static int bitOf(String name, String s)
    throws IOException
  {
    for (int i=0; i<NAMES.length; ++i)
      if (NAMES[i].equals(name)) return 1 << i;
    if (name.startsWith("0x"))
    {
      try
      {
        return Integer.parseUnsignedInt(name.substring(2), 16);
      }
      catch (NumberFormatException e)
      {
      }
    }
    throw new IOException("Invalid status: " + s);
  }

  /** The names of the bits, lowest first. */
  private static final String[] NAMES =
  {
    "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm"
  };

  private final int bits;
}
