package com.tridium.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.IllegalParentException;

/**
 * ObjectUtil holds helpers on components and their slot names.
 */
public final class ObjectUtil
{
  private ObjectUtil() {}

  /**
   * A container of names, such as a component's slots.
   */
  public interface NameContainer
  {
    /**
     * True if the name is taken.
     */
    boolean contains(String name);
  }

  /**
   * Return the base if it is free in the container, else the
   * base followed by the lowest number from 1 that is free.
   */
  public static String generateUniqueSlotName(String base, NameContainer container)
  {
    if (!container.contains(base)) return base;
    for (int i = 1; ; ++i)
    {
      String name = base + i;
      if (!container.contains(name)) return name;
    }
  }

  /**
   * Throw IllegalChildException or IllegalParentException if
   * the value, a component, may not stand under the parent.
   */
  public static void checkForLegalChild(BComponent parent, BValue child, Context cx)
  {
    if (!child.isComponent()) return;
    BComponent kid = (BComponent)child;
    if (!parent.isChildLegal(kid))
      throw new IllegalChildException("baja", "IllegalChildException.parentAndChild", new Object[] { parent.getType(), kid.getType() });
    // a child already under the parent passed its own check as it was
    // added (ComponentSlotMap.checkAdd); asked again it would count itself
    if (kid.getParent() != parent && !kid.isParentLegal(parent))
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[] { parent.getType(), kid.getType() });
  }
}
