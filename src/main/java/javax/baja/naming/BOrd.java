package javax.baja.naming;

import java.util.Arrays;

import javax.baja.file.BIFile;
import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrd is the object resolution descriptor: an immutable list of
 * queries written "scheme:body|scheme:body".  The text is kept as
 * given and parsed into OrdQuery objects on demand.
 */
public final class BOrd
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  /**
   * Get the ord of the given text; null, blank or "null" give NULL.
   * The text is checked when it is parsed.
   */
  public static BOrd make(String s)
  {
    if (s == null || s.isBlank() || s.trim().equals("null")) return NULL;
    return new BOrd(s, null);
  }

  /**
   * Get the ord of the given queries; none gives NULL.
   */
  public static BOrd make(OrdQuery[] queries)
  {
    if (queries.length == 0) return NULL;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < queries.length; ++i)
    {
      if (i > 0) sb.append('|');
      sb.append(queries[i]);
    }
    return new BOrd(sb.toString(), queries.clone());
  }

  /**
   * Get the ord of one query.
   */
  public static BOrd make(OrdQuery query)
  {
    return make(new OrdQuery[] { query });
  }

  /**
   * Get the ord of the base followed by the child; a null or
   * NULL side gives the other.
   */
  public static BOrd make(BOrd base, BOrd child)
  {
    if (base == null || base.isNull()) return child == null ? NULL : child;
    if (child == null || child.isNull()) return base;
    return new BOrd(base.string + "|" + child.string, null);
  }

  /**
   * Get the ord of the base followed by the ord of the child text.
   */
  public static BOrd make(BOrd base, String child)
  {
    return make(base, make(child));
  }

  /**
   * Get the ord of the base's queries followed by the query.
   */
  /**
   * The space of the session the object belongs to: the space of a
   * mounted component, else the running station's space.
   */
  public static BSpace toSession(BObject base)
  {
    if (base instanceof BSpace) return (BSpace)base;
    if (base instanceof BComponent && ((BComponent)base).isMounted()) return ((BComponent)base).getComponentSpace();
    return BStationScheme.stationSpace();
  }

  /**
   * The space the object is in: a space itself, the file space of
   * a file, the space of a component, or null.
   */
  public static BSpace toSpace(BObject base)
  {
    if (base instanceof BSpace) return (BSpace)base;
    if (base instanceof BIFile) return ((BIFile)base).getFileSpace();
    if (base instanceof BComponent) return ((BComponent)base).getComponentSpace();
    return null;
  }

  public static BOrd make(BOrd base, OrdQuery query)
  {
    if (base == null || base.isNull()) return make(query);
    OrdQuery[] baseQueries = base.getQueries();
    OrdQuery[] queries = new OrdQuery[baseQueries.length + 1];
    System.arraycopy(baseQueries, 0, queries, 0, baseQueries.length);
    queries[baseQueries.length] = query;
    return make(queries);
  }

  private BOrd(String string, OrdQuery[] queries)
  {
    this.string = string;
    this.queries = queries;
  }

  /** The null ord, "null". */
  public static final BOrd NULL = new BOrd("null", new OrdQuery[0]);

  /** The default ord is NULL. */
  public static final BOrd DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Return true if this is NULL.
   */
  public boolean isNull()
  {
    return this == NULL;
  }

  /**
   * Parse the text into its queries, each by the parse of its scheme
   * ("slot" gives a SlotPath, "file" a FilePath); a query of a scheme
   * that is not known gives a BasicQuery.
   *
   * @throws SyntaxException if a query has no scheme followed by ':'.
   */
  public OrdQuery[] parse()
  {
    return getQueries().clone();
  }

  private OrdQuery[] getQueries()
  {
    OrdQuery[] q = queries;
    if (q == null)
    {
      String[] parts = string.split("\\|", -1);
      q = new OrdQuery[parts.length];
      for (int i = 0; i < parts.length; ++i)
      {
        q[i] = parseQuery(parts[i]);
      }
      queries = q;
    }
    return q;
  }

  private OrdQuery parseQuery(String part)
  {
    int colon = part.indexOf(':');
    if (colon < 0) throw new SyntaxException("Missing scheme in \"" + part + "\" of ord \"" + string + "\"");
    String scheme = part.substring(0, colon).trim();
    if (!isValidScheme(scheme)) throw new SyntaxException("Invalid scheme \"" + scheme + "\" in ord \"" + string + "\"");
    String body = part.substring(colon + 1);
    BOrdScheme s = BOrdScheme.find(scheme).orElse(null);
    return s == null ? new BasicQuery(scheme, body) : s.parse(body);
  }

  private static boolean isValidScheme(String scheme)
  {
    if (scheme.isEmpty()) return false;
    for (int i = 0; i < scheme.length(); ++i)
    {
      char c = scheme.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.' && c != '+') return false;
    }
    return true;
  }

////////////////////////////////////////////////////////////////
// Resolve
////////////////////////////////////////////////////////////////

  /**
   * Resolve the ord from the local host.
   */
  public OrdTarget resolve()
  {
    return resolve(null, null);
  }

  /**
   * Resolve the ord from the given base object; null is the local host.
   */
  public OrdTarget resolve(BObject base)
  {
    return resolve(base, null);
  }

  /**
   * Resolve the ord from the given base object (null is the local
   * host): each query is resolved by its scheme against the target
   * of the queries before it.
   *
   * @throws NullOrdException if this is NULL.
   * @throws UnknownSchemeException if a query's scheme is not known.
   * @throws UnresolvedException if a query leads nowhere.
   */
  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new NullOrdException();
    OrdQuery[] q = normalize().getQueries();
    OrdTarget target = OrdTarget.makeRoot(base == null ? BLocalHost.INSTANCE : base, cx);
    for (int i = 0; i < q.length; ++i)
    {
      target = BOrdScheme.lookup(q[i].getScheme()).resolve(target, q[i]);
      target.ord = make(Arrays.copyOf(q, i + 1));
    }
    return target;
  }

  /**
   * Get the object the ord resolves to from the local host.
   */
  public BObject get()
  {
    return resolve().get();
  }

  /**
   * Get the object the ord resolves to from the given base.
   */
  public BObject get(BObject base)
  {
    return resolve(base).get();
  }

  /**
   * Get the object the ord resolves to from the given base, with
   * the given context.
   */
  public BObject get(BObject base, Context cx)
  {
    return resolve(base, cx).get();
  }

////////////////////////////////////////////////////////////////
// Normalize
////////////////////////////////////////////////////////////////

  /**
   * Get the ord with each query normalized against the ones before it:
   * a host or session query drops what its normalize says, a relative
   * "slot:" path joins the path before it.
   */
  public BOrd normalize()
  {
    if (isNull()) return this;
    OrdQueryList list = new OrdQueryList(getQueries());
    for (int i = 0; i < list.size(); )
    {
      int size = list.size();
      list.get(i).normalize(list, i);
      i = i - (size - list.size()) + 1;
    }
    BOrd ord = make(list.toArray());
    return ord.equals(this) ? this : ord;
  }

  /**
   * Get the normalized ord without its host: the queries after the
   * last host query.
   */
  public BOrd relativizeToHost()
  {
    return relativize(false);
  }

  /**
   * Get the normalized ord without its host and session: the queries
   * after the last host or session query.
   */
  public BOrd relativizeToSession()
  {
    return relativize(true);
  }

  private BOrd relativize(boolean session)
  {
    BOrd ord = normalize();
    OrdQuery[] q = ord.getQueries();
    for (int i = q.length - 1; i >= 0; --i)
    {
      if (q[i].isHost() || (session && q[i].isSession()))
      {
        OrdQuery[] rest = new OrdQuery[q.length - i - 1];
        System.arraycopy(q, i + 1, rest, 0, rest.length);
        return make(rest);
      }
    }
    return ord;
  }

////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////

  /**
   * Return true if the text holds a variable "$(name)".
   */
  public boolean hasVariables()
  {
    int start = string.indexOf("$(");
    return start >= 0 && string.indexOf(')', start + 2) > 0;
  }

  /**
   * Get the ord with each variable "$(name)" replaced by the text
   * of the facet of that name; variables without a facet stay.
   */
  public BOrd substitute(BFacets vars)
  {
    if (vars == null || !hasVariables()) return this;
    StringBuilder sb = new StringBuilder(string.length());
    int pos = 0;
    while (true)
    {
      int start = string.indexOf("$(", pos);
      int end = start < 0 ? -1 : string.indexOf(')', start + 2);
      if (end < 0) break;
      BObject value = vars.get(string.substring(start + 2, end));
      sb.append(string, pos, start);
      if (value == null) sb.append(string, start, end + 1);
      else if (value instanceof BString) sb.append(((BString)value).getString());
      else sb.append(value);
      pos = end + 1;
    }
    sb.append(string, pos, string.length());
    return make(sb.toString());
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  /**
   * Compare the text with the text of the given object.
   */
  public int compareTo(Object obj)
  {
    return string.compareTo(obj.toString());
  }

  public int hashCode()
  {
    return string.hashCode();
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BOrd && ((BOrd)obj).string.equals(string);
  }

  public String encodeToString()
  {
    return string;
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  public String toString()
  {
    return string;
  }

  private final String string;
  private volatile OrdQuery[] queries;
}
