/*
 * Stand-in for the remote station protocol (fox): the table of open
 * sessions by id, and the translator of exceptions into messages.
 */
package com.tridium.fox.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fox holds the sessions open in this VM.
 */
public final class Fox
{
  private Fox() {}

  /**
   * Get the open session of the id, or null.
   */
  public static FoxSession getSession(String id)
  {
    return id == null ? null : sessions.get(id);
  }

  static void register(FoxSession session) { sessions.put(session.getId(), session); }

  static void unregister(FoxSession session) { sessions.remove(session.getId(), session); }

  public static final ExceptionTranslator exceptionTranslator = new ExceptionTranslator();

  private static final Map<String, FoxSession> sessions = new ConcurrentHashMap<>();
}
