package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFormat is a text pattern whose %...% parts are replaced
 * by values of an object: "%.%" is the object itself, "%name%"
 * the value of its slot (of its getName() if it has no slots),
 * "%a.b%" a slot of a slot; "%%" is a percent sign.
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
    Object cur = obj;
    for (String name : path.split("\\."))
    {
      if (cur instanceof BComplex && ((BComplex)cur).get(name) != null) cur = ((BComplex)cur).get(name);
      else if (cur != null) cur = getter(cur, name);
      if (cur == null) return "%" + path + "%";
      if (cur == NO_VALUE) return "";
    }
    return cur instanceof BObject ? ((BObject)cur).toString(cx) : cur.toString();
  }

  /**
   * The value of the object's public "get" method of the name:
   * NO_VALUE if it gives null, null if there is no such method.
   */
  private static Object getter(Object obj, String name)
  {
    try
    {
      Object v = obj.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(obj);
      return v == null ? NO_VALUE : v;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static final Object NO_VALUE = new Object();

  public int hashCode() { return pattern.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BFormat && ((BFormat)obj).pattern.equals(pattern);
  }

  public String encodeToString() { return pattern; }

  public BObject decodeFromString(String s) { return make(s); }

  private final String pattern;
}
