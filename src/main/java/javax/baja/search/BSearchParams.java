package javax.baja.search;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSearchParams is what a search is asked for: the query ord and the
 * ords of the scopes it runs over, each resolved from the search
 * service.
 */
public final class BSearchParams
  extends BStruct
{
  /** The query ord, which may leave out the search service's default scheme. */
  public static final Property query = newProperty(0, "", null);
  public String getQuery() { return getString(query); }
  public void setQuery(String v) { setString(query, v, null); }

  /** The scope ords, one dynamic property each. */
  public static final Property scopes = newProperty(0, new BVector(), null);
  public BVector getScopeVector() { return (BVector)get(scopes); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchParams.class);

  /**
   * Get the query as an ord, or null if there is none.
   */
  public BOrd getQueryOrd()
  {
    String q = getQuery();
    return q.isEmpty() ? null : BOrd.make(q);
  }

  /**
   * Resolve the scope ords from the search service.
   */
  public BIObject[] resolveScopes()
  {
    BOrd[] ords = getScopeVector().getChildren(BOrd.class);
    BIObject[] result = new BIObject[ords.length];
    for (int i = 0; i < ords.length; ++i)
      result[i] = ords[i].get(BSearchService.getService());
    return result;
  }
}
