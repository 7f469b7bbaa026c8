/*
 * Stand-in for the object-relational layer (orion): inserts, updates
 * or deletes gathered and run together by execute.
 */
package com.tridium.orion.sql;

import java.util.ArrayList;
import java.util.List;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;

public class BatchStatement
{
  public static final int INSERT = 0;
  public static final int UPDATE = 1;
  public static final int DELETE = 2;

  public BatchStatement(OrionSession session, int op)
  {
    this.session = session;
    this.op = op;
  }

  public void add(BOrionObject obj)
  {
    objects.add(obj);
  }

  /**
   * Run the gathered statements in the order added.
   */
  public void execute()
  {
    for (BOrionObject obj : objects)
    {
      switch (op)
      {
        case INSERT: session.insert(obj); break;
        case UPDATE: session.update(obj); break;
        default: session.delete(obj); break;
      }
    }
    objects.clear();
  }

  private final OrionSession session;
  private final int op;
  private final List<BOrionObject> objects = new ArrayList<>();
}
