package com.tridium.sys.transfer;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;

/**
 * TransferStrategy holds the helpers of copy and move transfers.
 */
public abstract class TransferStrategy
{
  /**
   * Describe a complex for a status message: its path if it is
   * a component, else its name, else its type.
   */
  public static String toString(BComplex c)
  {
    if (c == null) return "null";
    if (c instanceof BComponent) return ((BComponent)c).toPathString();
    String name = c.getName();
    return name == null ? c.getType().toString() : name;
  }
}
