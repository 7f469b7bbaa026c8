/*
 * Follows the relations picked by an inner relation expression, yielding the endpoints of inbound
 * ones the context may see; as a boolean it only asks whether any inbound relation of that id
 * exists.
 */
package javax.baja.neql;

import com.tridium.neql.NeqlUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;

/**
 * The TRAVERSE_IN Expression... ex: "rel<-"
 *
 */
public class TraverseInExpression
  extends Expression
{
  private final Expression expr;

  /**
  * Constructor
  * @param expr The expression to be evaluated.
  */
  public TraverseInExpression(Expression expr)
  {
    this.expr = expr;
  }

  public int getNodeType()
  {
    return 17;
  }

  public Expression getExpression()
  {
    return expr;
  }

  public Collection<Entity> evaluate(Entity entity, Context context)
  {
    // The inner expression must evaluate to relations, as GetRelationExpression does, since each
    // element is treated as a Relation.
    Collection<Relation> relations = (Collection<Relation>)expr.evaluate(entity, context);
    Collection<Entity> entities = new ArrayList<Entity>(relations.size());

    for (Relation r : relations)
    {
      if (r.isInbound())
      {
        Entity endpoint = r.getEndpoint();
        // Endpoints the context lacks permission for are dropped instead of failing the traversal.
        if(NeqlUtil.hasPermission(endpoint, context))
          entities.add(endpoint);
      }
    }

    return entities;
  }

  protected boolean evalBoolean(Entity entity, Context context)
  {
    Id id = ((GetRelationExpression)expr).getId(context);
    // 1 = inbound
    return entity.relations().get(id, 1).isPresent();
  }
}
