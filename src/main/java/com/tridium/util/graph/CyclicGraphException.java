/*
 * Unchecked Baja runtime exception raised when a graph traversal finds a cycle. It keeps the
 * parent and child nodes of the edge that closed the cycle so callers can report where it
 * happened.
 */
package com.tridium.util.graph;

import javax.baja.sys.BajaRuntimeException;

/**
 * This exception indicates that a cycle was detected in a
 * graph during the traversal.
 */
public class CyclicGraphException
  extends BajaRuntimeException
{

  /**
   * Private constructor.
   */
  private CyclicGraphException()
  {
  }

  /**
   * Constructor.
   */
  CyclicGraphException(String s, Object parent, Object child)
  {
    super(s);
    // The constructor is package-private, so only code in this package creates these, and both
    // fields stay null otherwise.
    this.parent = parent;
    this.child  = child;
  }

  /**
   * Return the parent node where the cycle was detected.
   */
  public Object getParent()
  {
    return parent;
  }

  /**
   * Return the child node which caused the cycle.
   */
  public Object getChild()
  {
    return child;
  }

  private Object parent;
  private Object child;
}
