/*
 * Holds the facts about a caller of an operation: the context it wraps, user, language, facets and
 * an optional name. All fields are final. Every public constructor hands its values to the private
 * five-argument one. The wrapping constructors copy user, language and facets from the base
 * context. When there is no base, they fall back to nulls and the given or empty facets.
 */
package javax.baja.sys;

import javax.baja.user.BUser;

/**
 * BasicContext is the plain implementation of Context.
 */
public class BasicContext
  implements Context
{
  public BasicContext()
  {
    this(null, null, null, BFacets.NULL, null);
  }

  public BasicContext(BUser user, String language)
  {
    this(null, user, language, BFacets.NULL, null);
  }

  /**
   * Wrap a context, merging the given facets over its own.
   */
  public BasicContext(Context base, BFacets facets)
  {
    // With a base, the given facets are merged over the base's own facets. Without a base, the
    // given facets are used as they stand.
    this(base, base == null ? null : base.getUser(),
         base == null ? null : base.getLanguage(),
         base == null ? facets : BFacets.make(base.getFacets(), facets),
         null);
  }

  /**
   * Wrap a context.
   */
  public BasicContext(Context base)
  {
    this(base, base == null ? null : base.getUser(),
         base == null ? null : base.getLanguage(),
         base == null ? BFacets.NULL : base.getFacets(), null);
  }

  /**
   * Only the named constants in Context use this constructor. The name changes nothing but
   * toString.
   */
  BasicContext(String name)
  {
    this(null, null, null, BFacets.NULL, name);
  }

  private BasicContext(Context base, BUser user, String language, BFacets facets, String name)
  {
    this.base = base;
    this.user = user;
    this.language = language;
    // Turns a null facets argument into BFacets.NULL, so getFacets never returns null and getFacet
    // can call facets.get safely.
    this.facets = facets == null ? BFacets.NULL : facets;
    this.name = name;
  }

  public Context getBase() { return base; }

  public BUser getUser() { return user; }

  public String getLanguage()
  {
    // A null language is resolved on each call, so it follows Sys.getLanguage as that changes.
    return language != null ? language : Sys.getLanguage();
  }

  public BFacets getFacets() { return facets; }

  public BObject getFacet(String name) { return facets.get(name); }

  public String toString()
  {
    return name != null ? "Context." + name : "BasicContext " + facets;
  }

  private final Context base;
  private final BUser user;
  private final String language;
  private final BFacets facets;
  private final String name;
}
