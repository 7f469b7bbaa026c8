package javax.baja.neql;

import com.tridium.neql.NeqlUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The base class of the ordering comparisons ('<', '<=', '>', '>=').
 * The comparison holds if it holds for any value of the left side
 * against any value of the right side.
 *
 */
public abstract class ComparisonExpression
  extends BinaryExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  protected ComparisonExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  /**
   * @return The operator with spaces around it, as SQL writes it.
   */
  public abstract String getSqlOperatorString();

  /**
   * @param comparison The result of comparing the left to the right value.
   * @return Whether the comparison holds for that result.
   */
  protected abstract BBoolean getComparisonResult(Integer comparison);

  /**
   * @return True if the comparison holds for the two values.
   */
  protected abstract boolean isComparisonValid(BIDataValue leftValue, BIDataValue rightValue);

  /**
   * Evaluate to the result of each comparable pair of a left and a
   * right value.
   */
  @Override
  public Collection<BBoolean> evaluate(Entity entity, Context context)
  {
    Collection<?> rights = getRight().evaluate(entity, context);
    Collection<BBoolean> results = new ArrayList<>();
    for (Object left : getLeft().evaluate(entity, context))
    {
      for (Object right : rights)
      {
        Integer comparison = left instanceof BIDataValue && right instanceof BIDataValue ?
          NeqlUtil.compareValues((BIDataValue)left, (BIDataValue)right) : null;
        if (comparison != null) results.add(getComparisonResult(comparison));
      }
    }
    return results;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    Collection<?> rights = getRight().evaluate(entity, context);
    for (Object left : getLeft().evaluate(entity, context))
    {
      for (Object right : rights)
      {
        if (left instanceof BIDataValue && right instanceof BIDataValue &&
            isComparisonValid((BIDataValue)left, (BIDataValue)right))
          return true;
      }
    }
    return false;
  }
}
