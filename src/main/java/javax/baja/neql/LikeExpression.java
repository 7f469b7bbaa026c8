package javax.baja.neql;

import java.util.Collection;
import java.util.regex.Pattern;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * LikeExpression is for use with the 'like' comparator: true if the
 * string encoding of a value of the left side wholly matches the
 * regular expression on the right side.
 *
 */
public class LikeExpression
  extends BinaryExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  public LikeExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  @Override
  public int getNodeType()
  {
    return 20;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    Collection<?> rights = getRight().evaluate(entity, context);
    for (Object left : getLeft().evaluate(entity, context))
    {
      for (Object right : rights)
      {
        try
        {
          if (left instanceof BIDataValue && right instanceof BString &&
              Pattern.matches(((BString)right).getString(), ((BIDataValue)left).encodeToString()))
            return true;
        }
        catch (Exception e)
        { /* a value that cannot be encoded, or no valid pattern, does not match */
        }
      }
    }
    return false;
  }
}
