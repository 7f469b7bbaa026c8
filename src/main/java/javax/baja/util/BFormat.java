package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFormat is a text pattern whose %...% parts are replaced
 * by values of an object: "%.%" is the object itself, "%name%"
 * the value of its slot, "%a.b%" a slot of a slot; "%%" is
 * a percent sign.
 */
public final class BFormat
  extends BSimple
{
  public static BFormat make(String pattern)
  {
    if (pattern == null || pattern.isEmpty()) return DEFAULT;
    return new BFormat(pattern);
  }

  private BFormat(String pattern)
  {
    this.pattern = pattern;
  }

  public static final BFormat DEFAULT = new BFormat("");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);

  /**
   * Get the pattern.
   */
  public String getFormat() { return pattern; }

  /**
   * Replace the %...% parts of the pattern with the object's values.
   */
  public String format(BObject obj, Context cx)
  {
    StringBuilder s = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int end = c == '%' ? pattern.indexOf('%', i+1) : -1;
      if (end < 0)
      {
        s.append(c);
        ++i;
        continue;
      }
      String path = pattern.substring(i+1, end);
      s.append(path.isEmpty() ? "%" : resolve(obj, path, cx));
      i = end + 1;
    }
    return s.toString();
  }

  /**
   * Format without a context.
   */
  public String format(BObject obj)
  {
    return format(obj, null);
  }

  private static String resolve(BObject obj, String path, Context cx)
  {
    if (path.equals(".")) return obj == null ? "null" : obj.toString(cx);
    BObject cur = obj;
    for (String name : path.split("\\."))
    {
      if (!(cur instanceof BComplex)) return "%" + path + "%";
      BValue v = ((BComplex)cur).get(name);
      if (v == null) return "%" + path + "%";
      cur = v;
    }
    return cur.toString(cx);
  }

  public int hashCode() { return pattern.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BFormat && ((BFormat)obj).pattern.equals(pattern);
  }

  public String encodeToString() { return pattern; }

  public BObject decodeFromString(String s) { return make(s); }

  private final String pattern;
}
