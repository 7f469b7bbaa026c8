package javax.baja.naming;

/**
 * OrdQuery is one "scheme:body" part of a BOrd.
 */
public interface OrdQuery
{
  /**
   * Get the scheme id, the text before the first colon.
   */
  String getScheme();

  /**
   * Get the body, the text after the first colon.
   */
  String getBody();

  /**
   * Return true if this query names a host, so that it
   * starts the ord afresh.
   */
  boolean isHost();

  /**
   * Return true if this query names a session on a host.
   */
  boolean isSession();

  /**
   * Normalize the query at the given index of the list, by
   * changing or removing it and the queries around it.
   */
  void normalize(OrdQueryList list, int index);

  /**
   * Get the "scheme:body" text.
   */
  String toString();
}
