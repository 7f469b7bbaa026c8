package javax.baja.neql;

import com.tridium.neql.NeqlUtil;

import java.util.Collection;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;
import javax.baja.tag.Relations;

/**
 * Get the relations of an id, in or out: "ns:name", or "name" in the
 * namespace of the context.  It stands before a traverse operator.
 *
 */
public class GetRelationExpression
  extends Expression
{
  /**
   * Constructor
   * @param namespace The namespace, or "" for the one of the context.
   * @param key The relation name.
   */
  public GetRelationExpression(String namespace, String key)
  {
    this.namespace = namespace;
    this.key = key;
  }

  @Override
  public int getNodeType()
  {
    return 4;
  }

  public String getNamespace()
  {
    return namespace;
  }

  public String getKey()
  {
    return key;
  }

  /**
   * @return The id of the relation, in the namespace of the context if none is given.
   */
  public Id getId(Context context)
  {
    return NeqlUtil.getExpressionId(key, namespace, context);
  }

  @Override
  public Collection<Relation> evaluate(Entity entity, Context context)
  {
    return entity.relations().getAll(getId(context), Relations.INBOUND | Relations.OUTBOUND);
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return entity.relations().get(getId(context)).isPresent();
  }

  private final String namespace;
  private final String key;
}
