package com.tridium.session;

/**
 * Ntoken is a short-lived token that lets the next request join a session.
 * It lasts one minute, and is bound to the resource it is first used for:
 * a use for another resource invalidates it.
 */
final class Ntoken
{
  Ntoken(String sessionId)
  {
    this.sessionId = sessionId;
    this.created = System.nanoTime();
  }

  String getSessionId()
  {
    return sessionId;
  }

  boolean isValid()
  {
    return !invalid && System.nanoTime() - created < LIFETIME_NANOS;
  }

  /**
   * Record a use for uri.
   */
  void use(String uri)
  {
    if (uri == null) return;
    if (boundUri == null) boundUri = uri;
    else if (!boundUri.equals(uri)) invalid = true;
  }

  void invalidate()
  {
    invalid = true;
  }

  private static final long LIFETIME_NANOS = 60_000_000_000L;

  private final String sessionId;
  private final long created;
  private String boundUri;
  private boolean invalid;
}
