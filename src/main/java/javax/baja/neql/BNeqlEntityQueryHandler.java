package javax.baja.neql;

import com.tridium.neql.BooleanFilterIterator;
import com.tridium.neql.NamespaceContext;
import com.tridium.neql.RelatedEntityIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.EntityWrapper;
import javax.baja.tag.Relation;
import javax.baja.util.CloseableIterator;
import javax.baja.util.CloseableIteratorWrapper;

/**
 * BNeqlEntityQueryHandler evaluates neql queries on Entities.  Subclasses need only provide a means of
 * getting entities to consider.
 *
 */
@NiagaraType
public abstract class BNeqlEntityQueryHandler
  extends BObject implements BINeqlQueryHandler
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNeqlEntityQueryHandler.class);

  /////////////////////////////////
  // BINeqlQueryHandler
  /////////////////////////////////

  /**
   * Default evaluator using a NeqlEntityEvaluator instance.
   */
  private NeqlEntityEvaluator evaluator = new NeqlEntityEvaluator();

  /**
   * {@inheritDoc}
   */
  @Override
  public CloseableIterator<Entity> query(OrdTarget scope, OrdQuery query)
  {
    AstNode ast = ((NeqlQuery)query).getAst();

    if (ast.getNodeType() == 1) // select
    {
      return new CloseableIteratorWrapper<>(selectQuery(scope, (Select)ast));
    }
    else if (ast.getNodeType() == 16) // traverse
    {
      return new CloseableIteratorWrapper<>(traverseQuery(scope, (Traverse)ast));
    }
    else
    {
      throw new UnresolvedException();
    }
  }

  /////////////////////////////////
  // Abstract Methods
  /////////////////////////////////

  /**
   * Get entities to consider.  The provided scope will contain a facet with key
   * "namespace" and value of the request namespace name.
   *
   * @param scope The query scope.
   * @return An iterator over entities to consider.
   */
  protected abstract Iterator<? extends Entity> getIteratorForScope(OrdTarget scope);

  /////////////////////////////////
  // Query evaluation
  /////////////////////////////////

  /**
   * Evaluate a select query and return the matching entities.
   *
   * @param scope The query scope.
   * @param selectQuery The query.
   * @return An iterator over the matching entities.
   */
  private Iterator<Entity> selectQuery(OrdTarget scope, Select selectQuery)
  {
    Iterator<Entity> scopeIterator = (Iterator<Entity>)getIteratorForScope(scope);

    // What are we covering the scope of?
    BObject scopeObj = scope.get();
    Entity scopeEntity = null;
    if (scopeObj instanceof Entity)
    {
      scopeEntity = (Entity) scopeObj;
    }

    return new BooleanFilterIterator(scopeIterator, new NamespaceContext(scope), scopeEntity, selectQuery.getPredicate(), evaluator);
  }

  /**
   * Evaluate a traverse query and return the matching entities.
   *
   * @param scope The query scope.
   * @param traverseQuery The query.
   * @return An iterator over the matching entities.
   */
  private Iterator<Entity> traverseQuery(OrdTarget scope, Traverse traverseQuery)
  {
    BObject scopeObj = scope.get();
    if (scopeObj instanceof Entity)
    {
      Entity scopeEntity = (Entity)scopeObj;
      // 2 = outbound, 1 = inbound
      Collection<Relation> rels = scopeEntity.relations().getAll(traverseQuery.getRelationId(), (traverseQuery.isOutbound() ? 2 : 1));
      RelatedEntityIterator related = new RelatedEntityIterator(rels.iterator(), scope);

      if(traverseQuery.getPredicate() == null)
        return related;
      else
      {
        BooleanFilterIterator filter = new BooleanFilterIterator(related, new NamespaceContext(scope),
            new EntityWrapper(scopeEntity, scope.getFacets()), traverseQuery.getPredicate(), evaluator);
        return filter;
      }
    }
    else
    {
      return new ArrayList<Entity>().iterator();
    }

  }
}
