package com.tridium.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * ComponentTreeCursor walks the components below a root, depth
 * first, in slot order; the root itself is not visited.
 */
public class ComponentTreeCursor
{
  public ComponentTreeCursor(BComponent root, Context cx)
  {
    collect(root);
  }

  private void collect(BComponent c)
  {
    for (BComponent kid : c.getChildComponents())
    {
      list.add(kid);
      collect(kid);
    }
  }

  /**
   * Move to the next component; false at the end.
   */
  public boolean next()
  {
    if (index + 1 >= list.size()) return false;
    index++;
    return true;
  }

  /**
   * Move to the next component which is an instance of the class.
   */
  public boolean next(Class<?> cls)
  {
    while (next())
      if (cls.isInstance(get())) return true;
    return false;
  }

  /**
   * The current component.
   */
  public BComponent get() { return list.get(index); }

  private final List<BComponent> list = new ArrayList<>();
  private int index = -1;
}
