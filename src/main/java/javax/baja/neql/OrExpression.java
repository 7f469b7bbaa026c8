package javax.baja.neql;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The {code}OR{code} expression: true if either side is.
 *
 */
public class OrExpression
  extends LogicalExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  public OrExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  @Override
  public int getNodeType()
  {
    return 7;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return getLeft().evalBoolean(entity, context) || getRight().evalBoolean(entity, context);
  }
}
