package com.tridium.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;

/**
 * BBinderCacheScheme tells which ords the binder may keep resolved:
 * those whose every query only walks hosts, sessions, spaces and
 * slots, so that the value they reach is read again from its
 * component when the component changes.  Ords with other schemes
 * (queries, histories, files) are resolved again on each change.
 */
public final class BBinderCacheScheme
{
  private BBinderCacheScheme() {}

  public static boolean isCacheableOrd(BOrd ord)
  {
    if (ord == null || ord.isNull()) return false;
    for (OrdQuery q : ord.parse())
      if (!CACHEABLE.contains(q.getScheme())) return false;
    return true;
  }

  private static final Set<String> CACHEABLE = new HashSet<>(Arrays.asList(
    "local", "ip", "fox", "foxs", "station", "slot", "handle", "h", "service"));
}
