/*
 * Defines the bits of a slot's flags and a test for each bit against the flags a complex reports
 * for a slot. It also turns flags into letters and back. BITS and LETTERS are parallel: the letter
 * at index i stands for the bit at index i, so both must change together.
 */
package javax.baja.sys;

/**
 * Flags are the bits of a slot's flags.
 */
public final class Flags
{
  private Flags() {}

  /**
   * No constant is declared here for 0x0080, 0x0200, 0x0400 or 0x1000.
   */
  public static final int READONLY         = 0x0001;
  public static final int TRANSIENT        = 0x0002;
  public static final int HIDDEN           = 0x0004;
  public static final int SUMMARY          = 0x0008;
  public static final int ASYNC            = 0x0010;
  public static final int NO_RUN           = 0x0020;
  public static final int CONFIRM_REQUIRED = 0x0040;
  public static final int OPERATOR         = 0x0100;
  public static final int NO_AUDIT         = 0x0800;
  public static final int DEFAULT_ON_CLONE = 0x2000;
  public static final int METADATA         = 0x4000;

  public static boolean isReadonly(BComplex c, Slot s) { return (c.getFlags(s) & READONLY) != 0; }

  public static boolean isTransient(BComplex c, Slot s) { return (c.getFlags(s) & TRANSIENT) != 0; }

  public static boolean isHidden(BComplex c, Slot s) { return (c.getFlags(s) & HIDDEN) != 0; }

  public static boolean isSummary(BComplex c, Slot s) { return (c.getFlags(s) & SUMMARY) != 0; }

  public static boolean isAsync(BComplex c, Slot s) { return (c.getFlags(s) & ASYNC) != 0; }

  public static boolean isNoRun(BComplex c, Slot s) { return (c.getFlags(s) & NO_RUN) != 0; }

  public static boolean isConfirmRequired(BComplex c, Slot s) { return (c.getFlags(s) & CONFIRM_REQUIRED) != 0; }

  public static boolean isNoAudit(BComplex c, Slot s) { return (c.getFlags(s) & NO_AUDIT) != 0; }

  /**
   * Encode flags as letters, e.g. "rh" for readonly and hidden.
   */
  public static String encodeToString(int flags)
  {
    StringBuilder s = new StringBuilder();
    // Letters come out in BITS order. For example, READONLY|HIDDEN (0x0005) gives "rh". A set bit
    // with no BITS entry, such as 0x0080, gives no letter and is lost.
    for (int i=0; i<BITS.length; ++i)
      if ((flags & BITS[i]) != 0) s.append(LETTERS.charAt(i));
    return s.toString();
  }

  /**
   * Decode the letters of encodeToString.
   */
  public static int decodeFromString(String s)
  {
    int flags = 0;
    for (int i=0; i<s.length(); ++i)
    {
      // Any character not in LETTERS makes the whole string fail. A repeated letter sets the same
      // bit again, so "hr", "rh" and "rrh" all give 0x0005. The empty string gives 0.
      int x = LETTERS.indexOf(s.charAt(i));
      if (x < 0) throw new IllegalArgumentException("Invalid flags: " + s);
      flags |= BITS[x];
    }
    return flags;
  }

  private static final int[] BITS = { READONLY, TRANSIENT, HIDDEN, SUMMARY, ASYNC, NO_RUN,
    CONFIRM_REQUIRED, OPERATOR, NO_AUDIT, DEFAULT_ON_CLONE, METADATA };
  private static final String LETTERS = "rthsanco!dm";
}
