package javax.baja.neql;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * NotEqualExpression is for use with the '!=' comparator: true if any
 * value of the left side differs from any value of the right side.
 *
 */
public class NotEqualExpression
  extends EqualExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  public NotEqualExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  @Override
  public int getNodeType()
  {
    return 9;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return anyPair(entity, context, false);
  }
}
