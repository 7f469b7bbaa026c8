/*
 * Turns a chain of traverse expressions into an ordered list of relation id and direction pairs,
 * then walks related entities depth first from a root entity. Only entities reached at the last
 * level of the chain are yielded. make builds the list through the recursive addRelations.
 * nextImpl keeps a stack with one RelatedEntityIterator per level and pushes a new level for each
 * entity found above the last one. hasNext and next share the same one-entity look-ahead through
 * current and moved.
 */
package com.tridium.neql;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.baja.neql.EvalOnExpression;
import javax.baja.neql.Expression;
import javax.baja.neql.GetRelationExpression;
import javax.baja.neql.TraverseInExpression;
import javax.baja.neql.TraverseOutExpression;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;

/**
 * Iterator for traversing a collection of related entities. 
 */
public final class EvalOnIterator
      implements Iterator<Entity>
{
  /**
   * Create an iterator over the result of the expression.
   * 
   * @param rootExpression The expression to evaluate.
   * @param rootEntity The entity to start the evaluation on.
   * @param context The context in which the expression is evaluated.
   * 
   * @return The EvalOnIterator.
   */
  public static EvalOnIterator make(EvalOnExpression rootExpression, 
                                    Entity rootEntity, 
                                    Context context)
  {
    List<IdDirection> relations = new ArrayList<IdDirection>();

    // addRelations either adds at least one pair or throws, so the list handed to the constructor
    // is never empty and relations.get(0) in nextImpl is always valid.
    addRelations(rootExpression.getTarget(), relations, context);
    
    return new EvalOnIterator(relations, rootEntity, context);
  }

  /**
   * Extract the relation Id's from the supplied expressions.
   * 
   * @param traverse The sub expression to traverse.
   * @param relations The list to stash the relation ID's in.
   * @param context The context in which the relations exist.
   */
  private static void addRelations(Expression traverse, List<IdDirection> relations, Context context)
  {
    int traverseType = traverse.getNodeType();
    Expression traverseInner;
    Id id;
    int direction;
    
    // Extract relevent data from the traverse expression.
    // Node type 18 is a traverse out, 17 a traverse in.
    if (traverseType == 18)
    {
      // The direction code is passed straight to relations().getAll: 2 for a traverse out and 1
      // for a traverse in.
      direction = 2;
      traverseInner = ((TraverseOutExpression)traverse).getExpression();
    }
    else if (traverseType == 17)
    {
      direction = 1;
      traverseInner = ((TraverseInExpression)traverse).getExpression();
    }
    else
    {
      // Any other target kind is rejected with a localized error that names its class.
      throw new LocalizableRuntimeException("neql", "evalOnIterator.invalidEvalOnTarget", new Object[] {traverse.getClass().getSimpleName()});
    }

    // Collect the id from the inner expression.
    int traverseInnerType = traverseInner.getNodeType();
    
    // The remaining expression is either another EvalOn expression (node type 19),
    // or the final GetRelation expression (node type 4).
    if (traverseInnerType == 19)
    {
      EvalOnExpression evalOn = (EvalOnExpression)traverseInner;
      
      // Recursing before adding this step's id keeps the list in chain order. For example, "a -> b
      // -> c" parses as EvalOn(c, TraverseOut(EvalOn(b, TraverseOut(a)))): the recursion adds a
      // first, then this level adds b, giving [a, b].
      addRelations(evalOn.getTarget(), relations, context);
      
      Expression evalOnInner = evalOn.getExpression();
      
      if (evalOnInner.getNodeType() != 4)
      {
        throw new LocalizableRuntimeException("neql", "evalOnIterator.invalidEvalOnInner", new Object[] {evalOnInner.getClass().getSimpleName()});
      }

      // The nested eval-on's own expression names the relation for this step, and it is paired
      // with this traverse's direction.
      id = ((GetRelationExpression)evalOnInner).getId(context);
      relations.add(new IdDirection(id, direction));
    }
    else if(traverseInnerType == 4)
    {
      // Single-step chain: "a -> b" yields the list [(a, 2)].
      id = ((GetRelationExpression)traverseInner).getId(context);
      relations.add(new IdDirection(id, direction));
    }
    else
    {
      throw new LocalizableRuntimeException("neql", "evalOnIterator.invalidTraverseInner", new Object[] {traverseInner.getClass().getSimpleName()});
    }
  }

  // Iterator implementation

  /** True while there are more entities to iterate over. */
  public boolean hasNext()
  {
    if (done) return false;
    // A null stored look-ahead means the scan already found nothing, so no new scan is made.
    if (moved) return current != null;

    current  = nextImpl();
    moved = true;
    return current != null;
  }

  /** Access the entity at the current position. */
  public Entity next()
  {
    // Once done is set, next always throws, even though current may still hold the last entity
    // returned.
    if (done) throw new NoSuchElementException("Already completed iterations");
    if (moved)
    {
      moved = false;
      return current;
    }

    current = nextImpl();
    if (current != null) return current;

    throw new NoSuchElementException("Could not find a next item");
  }

  /** Advance to the next position in the iteration. */
  private Entity nextImpl()
  {
    if (done) return null;

    // Have we started yet?
    if (iterators.isEmpty())
    {
      // Get the first ID (direction) from the list of relations and
      // use that to create the first iterator.
      IdDirection idDirection = relations.get(0);
      // If the root entity has no matching relations, nothing is pushed, the loop below is skipped
      // and the iteration ends immediately.
      pushIterator(rootEntity, idDirection);
    }
    
    // Will only be empty when we reach the end of our iteration.
    while (! iterators.isEmpty())
    {
      RelatedEntityIterator iterator = iterators.peek();
      
      if (iterator.hasNext())
      {
        // This iterator has some more entries, so take one and 
        // start iterating over its relations at the next level.
        int iteratorsSize = iterators.size();
        // The stack depth equals the level of the top iterator. With relations [a, b], an entity
        // at depth 1 is expanded along b, and an entity at depth 2, which equals relationCount, is
        // returned.
        if (iteratorsSize < relationCount)
        {
          pushIterator(iterator.next(), relations.get(iteratorsSize));
          // If the entity had no relations at the next level, nothing was pushed and the same top
          // iterator is examined again, which moves on to its next entity.
          continue;
        }
        // Only entities at the final level reach the caller; entities at intermediate levels are
        // used only for expansion.
        return iterator.next();
      }
      
      // The current iterator doesn't have any more data, pop it off the 
      // front so we can move onto the next on the stack.
      iterators.pop();
    }

    // Reached once every level has been popped, so later calls return null without touching the
    // stack.
    done = true;
    return null;
  }

  /** 
   * Create an iterator using the supplied entity and ID (and direction).
   * 
   * @param entity Entity whose relations we wish to queue up.
   * @param idDirection Id and direction.
   */
  private void pushIterator(Entity entity, IdDirection idDirection)
  {
    Collection<Relation> entityRelations = entity.relations().getAll(idDirection.id, 
                                                                     idDirection.direction);
    // Entities with no matching relations add no level, so their branch simply contributes no
    // results.
    if (! entityRelations.isEmpty())
    {
      RelatedEntityIterator iterator = new RelatedEntityIterator(entityRelations.iterator(), context);
      
      iterators.push(iterator);
    }
  }

  //--------------------------------------------------------------------------
  // Private constructor (required fields)
  //--------------------------------------------------------------------------

  private EvalOnIterator(List<IdDirection> relations, 
                         Entity rootEntity, 
                         Context context)
  {
    this.relations = relations;
    this.rootEntity = rootEntity;
    this.context = context;
    this.relationCount = relations.size();
    // Stack capacity is relationCount because the depth never exceeds the number of relations in
    // the chain.
    this.iterators = new ArrayDeque<RelatedEntityIterator>(relationCount);
  }

  //--------------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------------

  /** The entity to evaluate. */
  private final Entity rootEntity;
  
  /** The context in which the expression is being evaluated. */
  private final Context context;

  /** The tokenized relation ID's and directions. */
  private final List<IdDirection> relations;
  
  /**
   * The number of chain levels, and the stack depth at which entities are returned instead of
   * expanded.
   */
  private final int relationCount;
  
  /** A stack of iterators currently in use. */
  private final Deque<RelatedEntityIterator> iterators;

  // Iterator implementation state.
  private boolean done = false, moved = false;
  /**
   * Look-ahead entity found by hasNext; it is valid only while moved is true.
   */
  private Entity current = null;
  
  //--------------------------------------------------------------------------
  // Inner classes.
  //--------------------------------------------------------------------------
  
  /** 
   * Simple holder for a relation id/direction. 
   */
  private static class IdDirection
  {
    /**
     * Pairs a relation id with the direction code passed to relations().getAll for one level of
     * the walk.
     */
    IdDirection(Id id, int direction)
    {
      this.id = id;
      this.direction = direction;
    }
    
    final Id id;
    final int direction;
  }
}
