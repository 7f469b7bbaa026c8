package com.tridium.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/**
 * CompUtil holds helpers for working with components.
 */
public final class CompUtil
{
  private CompUtil() {}

  /**
   * Set the property of the name, or add it as a dynamic property
   * if the component has none.
   */
  public static void setOrAdd(BComponent comp, String name, BValue value, Context cx)
  {
    if (comp.getProperty(name) != null)
      comp.set(name, value, cx);
    else
      comp.add(name, value, 0, null, cx);
  }

  /**
   * The slot path of the component relative to the ancestor (names
   * joined with '/'), or empty if the ancestor is not above it.
   */
  public static Optional<SlotPath> slotPathFromAncestor(BComponent ancestor, BComponent comp)
  {
    List<String> names = new ArrayList<>();
    BComplex c = comp;
    while (c != ancestor)
    {
      if (c == null || c.getParent() == null) return Optional.empty();
      names.add(c.getName());
      c = c.getParent();
    }
    Collections.reverse(names);
    return Optional.of(new SlotPath(String.join("/", names)));
  }
}
