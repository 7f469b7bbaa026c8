package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPermissions is the immutable set of rights on an object:
 * read, write and invoke, each at operator and admin level.
 * The encoding is "r", "w", "i" for the operator rights and
 * "R", "W", "I" for the admin rights.  An admin right implies
 * the operator right, and write implies read.
 */
public final class BPermissions
  extends BSimple
{
  static final int OPERATOR_READ   = 0x01;
  static final int OPERATOR_WRITE  = 0x02;
  static final int OPERATOR_INVOKE = 0x04;
  static final int ADMIN_READ      = 0x08;
  static final int ADMIN_WRITE     = 0x10;
  static final int ADMIN_INVOKE    = 0x20;
  static final int ALL             = 0x3F;

  private static final String CHARS = "rwiRWI";

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions operatorRead = new BPermissions(OPERATOR_READ);
  public static final BPermissions operatorWrite = make(OPERATOR_WRITE);
  public static final BPermissions operatorInvoke = make(OPERATOR_INVOKE);
  public static final BPermissions adminRead = make(ADMIN_READ);
  public static final BPermissions adminWrite = make(ADMIN_WRITE);
  public static final BPermissions adminInvoke = make(ADMIN_INVOKE);
  public static final BPermissions all = new BPermissions(ALL);

  /**
   * Make the permissions of the given bits, adding the rights they imply.
   */
  static BPermissions make(int mask)
  {
    mask &= ALL;
    if ((mask & ADMIN_READ) != 0) mask |= OPERATOR_READ;
    if ((mask & ADMIN_WRITE) != 0) mask |= OPERATOR_WRITE | ADMIN_READ | OPERATOR_READ;
    if ((mask & ADMIN_INVOKE) != 0) mask |= OPERATOR_INVOKE;
    if ((mask & OPERATOR_WRITE) != 0) mask |= OPERATOR_READ;
    if (mask == 0 && none != null) return none;
    if (mask == ALL && all != null) return all;
    return new BPermissions(mask);
  }

  private BPermissions(int mask)
  {
    this.mask = mask;
  }

  /**
   * True if every right of the given permissions is held.
   */
  public boolean has(BPermissions p)
  {
    return (mask & p.mask) == p.mask;
  }

  /**
   * True if every right of the mask's bits is held.
   */
  public boolean has(int mask)
  {
    return (this.mask & mask) == mask;
  }

  public boolean hasOperatorRead()
  {
    return (mask & OPERATOR_READ) != 0;
  }

  public boolean hasAdminWrite()
  {
    return (mask & ADMIN_WRITE) != 0;
  }

  public boolean hasAdminInvoke()
  {
    return (mask & ADMIN_INVOKE) != 0;
  }

  public int hashCode()
  {
    return mask;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BPermissions && ((BPermissions)obj).mask == mask;
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder(6);
    for (int i = 0; i < CHARS.length(); ++i)
      if ((mask & (1 << i)) != 0) s.append(CHARS.charAt(i));
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    int m = 0;
    for (int i = 0; i < s.length(); ++i)
    {
      int bit = CHARS.indexOf(s.charAt(i));
      if (bit < 0) throw new IllegalArgumentException("Invalid permissions: " + s);
      m |= 1 << bit;
    }
    return make(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  final int mask;
}
