package javax.baja.sys;

/**
 * BasicContext is the plain implementation of Context.
 */
public class BasicContext
  implements Context
{
  public BasicContext()
  {
    this(null, BFacets.NULL, null);
  }

  /**
   * Wrap a context, merging the given facets over its own.
   */
  public BasicContext(Context base, BFacets facets)
  {
    this(base == null ? null : base.getLanguage(),
         base == null ? facets : BFacets.make(base.getFacets(), facets),
         null);
  }

  BasicContext(String name)
  {
    this(null, BFacets.NULL, name);
  }

  private BasicContext(String language, BFacets facets, String name)
  {
    this.language = language;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.name = name;
  }

  public String getLanguage()
  {
    return language != null ? language : Sys.getLanguage();
  }

  public BFacets getFacets() { return facets; }

  public BObject getFacet(String name) { return facets.get(name); }

  public String toString()
  {
    return name != null ? "Context." + name : "BasicContext " + facets;
  }

  private final String language;
  private final BFacets facets;
  private final String name;
}
