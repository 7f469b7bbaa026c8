package com.tridium.util;

import javax.baja.category.BCategoryMask;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * CategoryValidator keeps a user from changing the categories
 * of a component beyond the user's own.
 */
public final class CategoryValidator
{
  private CategoryValidator() {}

  /**
   * Return the mask to apply when the context's user sets the
   * pending mask on the component: a super user's mask stands;
   * for other users, categories the user has no permission in keep
   * the component's current setting.
   */
  public static BCategoryMask adjustPendingCategoryMask(BComponent comp, BCategoryMask pending, Context cx)
  {
    if (cx == null || cx.getUser() == null) return pending;
    BPermissionsMap map = cx.getUser().getPermissions();
    if (map.isSuperUser()) return pending;

    BCategoryMask current = comp.getCategoryMask();
    int n = Math.max(pending.size(), current.size());
    boolean changed = false;
    boolean[] bits = new boolean[n];
    for (int i = 0; i < n; ++i)
    {
      boolean allowed = map.getPermissions(i).hasOperatorRead();
      bits[i] = allowed ? pending.get(i) : current.get(i);
      if (bits[i] != pending.get(i)) changed = true;
    }
    if (!changed) return pending;
    return make(bits);
  }

  private static BCategoryMask make(boolean[] bits)
  {
    StringBuilder hex = new StringBuilder();
    for (int i = (bits.length + 3) / 4 - 1; i >= 0; --i)
    {
      int nibble = 0;
      for (int j = 3; j >= 0; --j)
      {
        int b = i * 4 + j;
        nibble = (nibble << 1) | (b < bits.length && bits[b] ? 1 : 0);
      }
      hex.append(Character.forDigit(nibble, 16));
    }
    return (BCategoryMask)BCategoryMask.NULL.decodeFromString(hex.toString());
  }
}
