package com.tridium.util;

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
}
