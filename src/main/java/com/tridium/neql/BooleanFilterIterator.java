/*
 * Lazily filters a source iterator of entities. It yields only entities that the caller may read
 * at operator level and for which the evaluator returns true for the filter expression. hasNext
 * and next share a one-entity look-ahead: hasNext stores the next match in current and sets moved,
 * and next returns that stored entity and clears moved. If hasNext was not called first, next
 * fetches a match itself. nextImpl does the scanning and marks the iterator done when the source
 * is already empty at the start of a call.
 */
package com.tridium.neql;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.baja.neql.Expression;
import javax.baja.neql.NeqlEntityEvaluator;
import javax.baja.security.BIProtected;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * Wraps and filters an iterator of entities where only entities that evaluate
 * correctly against the expression are included.  Protected entities without
 * operator read permission are skipped.
 */
public class BooleanFilterIterator
  implements Iterator<Entity>
{
  /**
   * @param inner iterator of Entities
   * @param context the context used for permission checks and evaluation
   * @param contextEntity the context entity
   * @param filterExpression the expression evaluated to filter entities
   * @param evaluator the evaluator to use (obtain from your owning context)
   */
  public BooleanFilterIterator(Iterator<? extends Entity> inner, Context context, Entity contextEntity, Expression filterExpression, NeqlEntityEvaluator evaluator)
  {
    this.inner = inner;
    this.context = context;
    this.contextEntity = contextEntity;
    this.filterExpression = filterExpression;
    this.evaluator = evaluator;
    // moved starts false, so the first hasNext or next call always scans the source.
    done = false;
  }

  @Override
  public boolean hasNext()
  {
    if (done) return false;

    if (moved)
    {
      // moved means current already holds the result of a scan; a null there means that scan found
      // no match, so repeated hasNext calls do not scan again.
      return current != null;
    }

    current = nextImpl();
    moved = true;
    return current != null;
  }

  @Override
  public Entity next()
  {
    if (done) throw new NoSuchElementException();

    if (moved)
    {
      // Clearing moved hands the stored entity out exactly once; the next hasNext call will scan
      // for a fresh one.
      moved = false;
      return current;
    }

    moved = false;
    current = nextImpl();
    // Reached when next is called without hasNext and the scan finds nothing, for example when
    // every remaining entity fails the filter.
    if (current == null) throw new NoSuchElementException();
    return current;
  }

  /**
   * Called internally to advance to the next position in the iterator.
   * @return the next matching entity, or null if there is none
   */
  private Entity nextImpl()
  {
    if (done) return null;

    if (! inner.hasNext())
    {
      done = true;
      return null;
    }

    while (inner.hasNext())
    {
      Entity e = inner.next();
      if ((e instanceof BIProtected))
      {
        BIProtected p = (BIProtected) e;

        // Protected entities lacking operator read in the given context are skipped before
        // evaluation, so the filter expression never runs on them.
        if (! p.getPermissions(context).hasOperatorRead()) continue;
      }

      // The expression is evaluated against each candidate entity itself, not against
      // contextEntity.
      if (! evaluator.evalBoolean(filterExpression, e, context)) continue;

      return e;
    }

    return null;
  }

  /**
   * done marks the source as exhausted; moved and current together hold the look-ahead result
   * shared by hasNext and next.
   */
  private boolean done, moved;
  private Entity current;

  private Iterator<? extends Entity> inner;
  private Context context;
  private Entity contextEntity;
  private Expression filterExpression;
  private NeqlEntityEvaluator evaluator;
}
