package javax.baja.security;

import java.util.Arrays;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPermissionsMap holds a user's permissions per category
 * (categories count from 1), or stands for the super user who
 * holds every permission.  The encoding is "super", or the
 * permissions per category joined by ";" as "1=rw;3=rwiR".
 */
public final class BPermissionsMap
  extends BSimple
{
  /**
   * The super user's map: every permission in every category.
   */
  public static final BPermissionsMap SUPER_USER = new BPermissionsMap(null);

  /**
   * The map with no permission.
   */
  public static final BPermissionsMap NULL = new BPermissionsMap(new BPermissions[0]);

  /**
   * Make a map of the permissions per category; index 0 stands
   * for category 1.
   */
  public static BPermissionsMap make(BPermissions[] perms)
  {
    int n = perms.length;
    while (n > 0 && (perms[n-1] == null || perms[n-1].mask == 0)) --n;
    if (n == 0) return NULL;
    BPermissions[] copy = new BPermissions[n];
    for (int i = 0; i < n; ++i)
      copy[i] = perms[i] == null ? BPermissions.none : perms[i];
    return new BPermissionsMap(copy);
  }

  private BPermissionsMap(BPermissions[] perms)
  {
    this.perms = perms;
  }

  public boolean isSuperUser()
  {
    return perms == null;
  }

  /**
   * Get the permissions of the given category.
   */
  public BPermissions getPermissions(int category)
  {
    if (perms == null) return BPermissions.all;
    if (category < 1 || category > perms.length) return BPermissions.none;
    return perms[category-1];
  }

  /**
   * Get the union of the permissions of the categories in the mask.
   */
  public BPermissions getPermissions(BCategoryMask mask)
  {
    if (perms == null) return BPermissions.all;
    int m = 0;
    for (int i = 1; i <= perms.length; ++i)
      if (mask.get(i)) m |= perms[i-1].mask;
    return BPermissions.make(m);
  }

  /**
   * The permissions held in both maps.
   */
  public BPermissionsMap and(BPermissionsMap other)
  {
    if (perms == null) return other;
    if (other.perms == null) return this;
    int n = Math.min(perms.length, other.perms.length);
    BPermissions[] r = new BPermissions[n];
    for (int i = 0; i < n; ++i)
      r[i] = BPermissions.make(perms[i].mask & other.perms[i].mask);
    return make(r);
  }

  public int hashCode()
  {
    return perms == null ? -1 : Arrays.hashCode(perms);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BPermissionsMap)) return false;
    BPermissionsMap o = (BPermissionsMap)obj;
    if (perms == null || o.perms == null) return perms == o.perms;
    return Arrays.equals(perms, o.perms);
  }

  public String encodeToString()
  {
    if (perms == null) return "super";
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < perms.length; ++i)
    {
      if (perms[i].mask == 0) continue;
      if (s.length() > 0) s.append(';');
      s.append(i + 1).append('=').append(perms[i].encodeToString());
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    if (s.equals("super")) return SUPER_USER;
    if (s.isEmpty()) return NULL;
    String[] parts = s.split(";");
    BPermissions[] r = new BPermissions[0];
    for (String part : parts)
    {
      int eq = part.indexOf('=');
      if (eq < 0) throw new IllegalArgumentException("Invalid permissions map: " + s);
      int category = Integer.parseInt(part.substring(0, eq).trim());
      if (category < 1) throw new IllegalArgumentException("Invalid permissions map: " + s);
      if (category > r.length) r = Arrays.copyOf(r, category);
      r[category-1] = (BPermissions)BPermissions.none.decodeFromString(part.substring(eq + 1).trim());
    }
    return make(r);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);

  private final BPermissions[] perms;
}
