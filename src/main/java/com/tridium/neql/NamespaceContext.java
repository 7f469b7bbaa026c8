/*
 * Context decorator that fixes the "namespace" facet and passes user and language queries to the
 * wrapped context. The facet set is computed once at construction, so later changes to the inner
 * context's facets are not seen.
 */
package com.tridium.neql;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

/**
 * Wrap context and fix the namespace facet. This is intended for use
 * when a Neql expression contains tags that are unprefixed and the
 * Neql expression has explicitly specified a namespace object.
 * Unprefiexd tags should be considered as using the exaplicitly
 * specified namespcae.  If this context is used, it essentially is
 * the same context it surrounds, but with the specified namespace.
 */
public class NamespaceContext
  implements Context
{
  public NamespaceContext(Context inner)
  {
    // Reuses the inner context's own namespace facet, which must be a BString or null for the cast
    // to succeed.
    this((BString) inner.getFacet("namespace"), inner);
  }

  public NamespaceContext(String namespace, Context inner)
  {
    this(namespace == null ? null : BString.make(namespace), inner);
  }

  public NamespaceContext(BString namespace, Context inner)
  {
    this.namespace = namespace;
    this.inner = inner;
    if (namespace != null)
    {
      // The inner facets are combined with the namespace entry, which overrides any namespace the
      // inner context already had.
      this.facets = BFacets.make(BFacets.make(inner.getFacets(),
          "namespace",
          namespace));
    }
    else
    {
      // With no namespace, the inner facets are used unchanged.
      this.facets = inner.getFacets();
    }
  }

  public Context getBase()
  {
    return inner;
  }

  @Override
  public BUser getUser()
  {
    return inner.getUser();
  }

  @Override
  public BFacets getFacets()
  {
    return facets;
  }

  @Override
  public BObject getFacet(String name)
  {
    // "namespace" is answered from the fixed value; any other name is looked up in the facets.
    if (name.equals("namespace"))
    {
      return namespace;
    }
    return facets.get(name);
  }

  @Override
  public String getLanguage()
  {
    return inner.getLanguage();
  }

  private BString namespace;
  private Context inner;
  private BFacets facets;
}
