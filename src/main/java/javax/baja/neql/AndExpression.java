package javax.baja.neql;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The {code}AND{code} expression: true if both sides are.
 *
 */
public class AndExpression
  extends LogicalExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  public AndExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  @Override
  public int getNodeType()
  {
    return 6;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return getLeft().evalBoolean(entity, context) && getRight().evalBoolean(entity, context);
  }
}
