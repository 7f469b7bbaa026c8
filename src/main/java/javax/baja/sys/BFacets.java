package javax.baja.sys;

import javax.baja.user.BUser;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BFacets is an immutable, ordered map of names to values
 * which describe how another value is edited, shown or used.
 * A facets object is also a Context whose facets are itself.
 * Its string encoding is "name=type:value|name=type:value"
 * with '%', '|' and '=' escaped as %XX.
 */
public final class BFacets
  extends BSimple
  implements Context
{
  /** Key of a boolean facet which marks a security setting. */
  public static final String SECURITY = "security";
  /** Key of the minimum value. */
  public static final String MIN = "min";
  /** Key of the maximum value. */
  public static final String MAX = "max";
  /** Key of the field width in characters. */
  public static final String FIELD_WIDTH = "fieldWidth";
  /** Key of the type spec of the desktop field editor. */
  public static final String FIELD_EDITOR = "fieldEditor";
  /** Key of the type spec of the web field editor. */
  public static final String UX_FIELD_EDITOR = "uxFieldEditor";
  /** Key of a boolean facet to show seconds in times. */
  public static final String SHOW_SECONDS = "showSeconds";
  /** Key of a boolean facet to show milliseconds in times. */
  public static final String SHOW_MILLISECONDS = "showMilliseconds";

  /**
   * Make facets of one name and value.
   */
  public static BFacets make(String name, BObject value)
  {
    return make(new String[] { name }, new BIObject[] { value });
  }

  /**
   * Make facets of one name and a string value.
   */
  public static BFacets make(String name, String value)
  {
    return make(name, BString.make(value));
  }

  /**
   * Make facets of one name and an int value.
   */
  public static BFacets make(String name, int value)
  {
    return make(name, BInteger.make(value));
  }

  /**
   * Make facets of one name and a boolean value.
   */
  public static BFacets make(String name, boolean value)
  {
    return make(name, BBoolean.make(value));
  }

  /**
   * Make facets of two names and values.
   */
  public static BFacets make(String name1, BObject value1, String name2, BObject value2)
  {
    return make(new String[] { name1, name2 }, new BIObject[] { value1, value2 });
  }

  /**
   * Make facets of three names and values.
   */
  public static BFacets make(String name1, BObject value1, String name2, BObject value2,
                             String name3, BObject value3)
  {
    return make(new String[] { name1, name2, name3 }, new BIObject[] { value1, value2, value3 });
  }

  /**
   * Make facets of parallel arrays of names and values; a
   * later name overrides an earlier one, a null value is skipped.
   */
  public static BFacets make(String[] names, BIObject[] values)
  {
    if (names.length != values.length)
      throw new IllegalArgumentException("names and values differ in length");
    LinkedHashMap<String, BObject> map = new LinkedHashMap<>();
    for (int i=0; i<names.length; ++i)
      if (values[i] != null) map.put(names[i], (BObject)values[i]);
    return make(map);
  }

  /**
   * Make the facets of a and b, where b's values override a's.
   */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null || a.isNull()) return b == null ? NULL : b;
    if (b == null || b.isNull()) return a;
    LinkedHashMap<String, BObject> map = new LinkedHashMap<>(a.map);
    map.putAll(b.map);
    return make(map);
  }

  /**
   * Get the facets themselves, or NULL for null.
   */
  public static BFacets make(BFacets facets)
  {
    return facets == null ? NULL : facets;
  }

  /**
   * Make a copy of the facets with one name set to a value.
   */
  public static BFacets make(BFacets facets, String name, BObject value)
  {
    return make(facets, make(name, value));
  }

  /**
   * Make facets from their string encoding.
   */
  public static BFacets make(String encoding)
    throws IOException
  {
    return (BFacets)DEFAULT.decodeFromString(encoding);
  }

  /**
   * Make a copy of the facets without the given name.
   */
  public static BFacets makeRemove(BFacets facets, String name)
  {
    if (facets == null || !facets.map.containsKey(name)) return facets;
    LinkedHashMap<String, BObject> map = new LinkedHashMap<>(facets.map);
    map.remove(name);
    return make(map);
  }

  /**
   * Make the facets of an int value: its units (may be null),
   * its minimum and its maximum.
   */
  public static BFacets makeInt(BObject units, int min, int max)
  {
    BFacets f = make(MIN, BInteger.make(min), MAX, BInteger.make(max));
    return units == null ? f : make(f, "units", units);
  }

  /**
   * Make the facets of a boolean value: the text of true and of false.
   */
  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make("trueText", BString.make(trueText), "falseText", BString.make(falseText));
  }

  private static BFacets make(LinkedHashMap<String, BObject> map)
  {
    return map.isEmpty() ? NULL : new BFacets(map);
  }

  private BFacets(LinkedHashMap<String, BObject> map)
  {
    this.map = map;
  }

  /** The empty facets. */
  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());

  /** The default is the empty facets. */
  public static final BFacets DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Return true if there are no facets.
   */
  public boolean isNull()
  {
    return map.isEmpty();
  }

  /**
   * Get the names in their order.
   */
  public String[] list()
  {
    return map.keySet().toArray(new String[0]);
  }

  /**
   * Get the value of a name, or null.
   */
  public BObject get(String name)
  {
    return map.get(name);
  }

  /**
   * Get the value of a name, or def if it is missing.
   */
  public BObject get(String name, BObject def)
  {
    BObject v = map.get(name);
    return v == null ? def : v;
  }

  /**
   * Get the string of a name, or def if it is missing.
   */
  public String gets(String name, String def)
  {
    BObject v = map.get(name);
    if (v == null) return def;
    return v instanceof BString ? ((BString)v).getString() : v.toString();
  }

  /**
   * Get the int of a numeric facet, or def if it is missing.
   */
  public int geti(String name, int def)
  {
    BObject v = map.get(name);
    return v instanceof BNumber ? ((BNumber)v).getInt() : def;
  }

  /**
   * Get the boolean of a facet, or def if it is missing.
   */
  public boolean getb(String name, boolean def)
  {
    BObject v = map.get(name);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  /**
   * Facets used as a context have no user.
   */
  public BUser getUser()
  {
    return null;
  }

  public String getLanguage()
  {
    return Sys.getLanguage();
  }

  public BFacets getFacets()
  {
    return this;
  }

  public BObject getFacet(String name)
  {
    return map.get(name);
  }

////////////////////////////////////////////////////////////////
// Simple
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    return map.hashCode();
  }

  /**
   * Equal facets hold the same names and values in the same order.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BFacets)) return false;
    BFacets x = (BFacets)obj;
    return Arrays.equals(list(), x.list()) && map.equals(x.map);
  }



  /**
   * Encode as "name=type:value|..."; every value must be a simple.
   */
  public String encodeToString()
    throws IOException
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      BObject v = e.getValue();
      if (!(v instanceof BSimple))
        throw new IOException("Facet " + e.getKey() + " is not a simple: " + v.getType());
      if (s.length() > 0) s.append('|');
      s.append(escape(e.getKey())).append('=')
       .append(v.getType()).append(':').append(escape(((BSimple)v).encodeToString()));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.isEmpty()) return NULL;
    LinkedHashMap<String, BObject> map = new LinkedHashMap<>();
    for (String item : s.split("\\|"))
    {
      int eq = item.indexOf('=');
      int c1 = item.indexOf(':', eq + 1);
      int c2 = c1 < 0 ? -1 : item.indexOf(':', c1 + 1);
      if (eq < 0 || c2 < 0) throw new IOException("Invalid facets: " + s);
      String name = unescape(item.substring(0, eq));
      String spec = item.substring(eq + 1, c2);
      try
      {
        BObject proto = Sys.getType(spec).getInstance();
        if (!(proto instanceof BSimple)) throw new IOException("Not a simple type: " + spec);
        map.put(name, ((BSimple)proto).decodeFromString(unescape(item.substring(c2 + 1))));
      }
      catch (BajaRuntimeException e)
      {
        throw new IOException("Invalid facet type " + spec, e);
      }
    }
    return make(map);
  }

  private static String escape(String s)
  {
    StringBuilder b = new StringBuilder(s.length());
    for (int i=0; i<s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '%' || c == '|' || c == '=') b.append('%').append(String.format("%02X", (int)c));
      else b.append(c);
    }
    return b.toString();
  }

  private static String unescape(String s)
    throws IOException
  {
    if (s.indexOf('%') < 0) return s;
    StringBuilder b = new StringBuilder(s.length());
    for (int i=0; i<s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c != '%')
      {
        b.append(c);
        continue;
      }
      if (i + 2 >= s.length()) throw new IOException("Invalid escape: " + s);
      try
      {
        b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
      }
      catch (NumberFormatException e)
      {
        throw new IOException("Invalid escape: " + s);
      }
      i += 2;
    }
    return b.toString();
  }

  private final LinkedHashMap<String, BObject> map;
}
