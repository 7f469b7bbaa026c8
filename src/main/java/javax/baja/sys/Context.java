package javax.baja.sys;

import javax.baja.user.BUser;

/**
 * Context carries information about the caller of an
 * operation: its user, language and facets.
 */
public interface Context
{
  /**
   * Get the user, or null.
   */
  BUser getUser();

  /**
   * Get the language code.
   */
  String getLanguage();

  /**
   * Get the context this one wraps, or null.
   */
  default Context getBase() { return null; }

  /**
   * Get the facets, never null.
   */
  BFacets getFacets();

  /**
   * Get one facet, or null.
   */
  BObject getFacet(String name);

  /** Used when a change is committed after a trap or transaction. */
  Context commit = new BasicContext("commit");

  /** Used while a component tree is decoded. */
  Context decoding = new BasicContext("decoding");

  /** Used while a component tree is copied. */
  Context copying = new BasicContext("copying");

  /** Used to remove a slot without the component's checkRemove. */
  Context skipRemoveCheck = new BasicContext("skipRemoveCheck");

  /** Used when a password has been converted to a new encoding. */
  Context pwConverted = new BasicContext("pwConverted");
}
