package javax.baja.neql;

import com.tridium.neql.NeqlUtil;

import java.util.Collection;

import javax.baja.data.BIDataValue;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * EqualExpression is for use with the '=' comparator: true if any value
 * of the left side equals any value of the right side.
 *
 */
public class EqualExpression
  extends BinaryExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  public EqualExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  @Override
  public int getNodeType()
  {
    return 8;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return anyPair(entity, context, true);
  }

  /**
   * True if, for any value of the left side and any value of the right
   * side, their equality is as given.
   */
  boolean anyPair(Entity entity, Context context, boolean equal)
  {
    Collection<?> rights = getRight().evaluate(entity, context);
    for (Object left : getLeft().evaluate(entity, context))
    {
      for (Object right : rights)
      {
        if (left instanceof BIDataValue && right instanceof BIDataValue &&
            NeqlUtil.equals((BIDataValue)left, (BIDataValue)right) == equal)
          return true;
      }
    }
    return false;
  }
}
