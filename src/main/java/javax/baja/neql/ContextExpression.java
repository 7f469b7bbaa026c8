package javax.baja.neql;

import java.util.Collection;
import java.util.Collections;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The context expression "{name}": the facet of that name of the
 * context the query runs in.
 *
 */
public class ContextExpression
  extends Expression
{
  /**
   * Constructor
   * @param expr The expression between the braces, a tag name.
   */
  public ContextExpression(Expression expr)
  {
    this.expr = expr;
  }

  @Override
  public int getNodeType()
  {
    return 14;
  }

  public Expression getExpression()
  {
    return expr;
  }

  /**
   * @return The facet named by the inner tag, or nothing if there is none.
   */
  @Override
  public Collection<BIDataValue> evaluate(Entity entity, Context context)
  {
    if (context == null || !(expr instanceof GetTagExpression)) return Collections.emptyList();
    Object value = context.getFacets().getFacet(((GetTagExpression)expr).getKey());
    return value instanceof BIDataValue ? Collections.singletonList((BIDataValue)value) : Collections.emptyList();
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    Collection<BIDataValue> values = evaluate(entity, context);
    return !values.isEmpty() && !BBoolean.FALSE.equals(values.iterator().next());
  }

  private final Expression expr;
}
