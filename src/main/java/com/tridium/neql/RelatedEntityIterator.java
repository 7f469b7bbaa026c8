/*
 * Lazily walks an iterator of relations and yields each endpoint that passes
 * NeqlUtil.hasPermission for the given context. hasNext looks one endpoint ahead and caches it in
 * current, flagged by moved, so that next hands out that cached endpoint rather than advancing
 * again.
 */
package com.tridium.neql;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;
import javax.baja.tag.Relation;

public class RelatedEntityIterator
  implements Iterator<Entity>
{
  private final Iterator<Relation> relations;
  private final Context context;
  private boolean done;
  /**
   * True while current holds an endpoint fetched by hasNext that next has not yet returned.
   */
  private boolean moved;
  private Entity current;

  public RelatedEntityIterator(Iterator<Relation> relations, Context context)
  {
    this.relations = relations;
    this.context = context;
    this.done = false;
  }

  @Override
  public boolean hasNext()
  {
    if (done)
    {
      return false;
    }
    else if (!moved)
    {
      // Fetching only when not already moved means repeated hasNext calls consume no extra
      // relations.
      current = nextImpl();
      moved = true;
    }
    return current != null;
  }

  @Override
  public Entity next()
  {
    if (done)
    {
      throw new NoSuchElementException("Iterator is already done");
    }
    else if (moved)
    {
      // Clearing moved makes the following hasNext fetch a fresh endpoint.
      moved = false;
      return current;
    }
    else
    {
      current = nextImpl();
      if (current != null)
      {
        return current;
      }
      else
      {
        throw new NoSuchElementException("Could not find a next");
      }
    }
  }

  private Entity nextImpl()
  {
    if (done)
    {
      return null;
    }
    else if (!relations.hasNext())
    {
      done = true;
      return null;
    }
    else
    {
      // Endpoints that fail the permission check are skipped. If none of the remaining relations
      // passes, null is returned and done stays false until a later call finds the relations
      // empty.
      while (relations.hasNext())
      {
        Relation relation = relations.next();
        Entity endpoint = relation.getEndpoint();
        if (NeqlUtil.hasPermission(endpoint, context))
        {
          return endpoint;
        }
      }
      return null;
    }
  }
}
