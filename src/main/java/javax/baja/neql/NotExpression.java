package javax.baja.neql;

import java.util.Collection;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The {code}NOT expression{code}.
 * "not (a:true)", "not ($a)", etc
 *
 */
public class NotExpression
  extends Expression
{
  private final Expression expr;

  /**
   * Constructor
   * @param expr The expression.
   */
  public NotExpression(Expression expr)
  {
    this.expr = expr;
  }

  @Override
  public int getNodeType()
  {
    return 15;
  }

  public Expression getExpression()
  {
    return expr;
  }

  @Override
  public Collection<BBoolean> evaluate(Entity entity, Context context)
  {
    Collection<BIDataValue> evaluations = (Collection<BIDataValue>)expr.evaluate(entity, context);

    for (BIDataValue value : evaluations)
    {
      if (value instanceof BBoolean)
      {
        BBoolean current = (BBoolean)value;

        // if any BBoolean instance is true, the result is false
        if (current.getBoolean())
        {
          return SINGLE_FALSE;
        }
      }
      // if any non-BBoolean instance exists, the result is false
      else
      {
        return SINGLE_FALSE;
      }
    }

    return SINGLE_TRUE;
  }

  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return !expr.evalBoolean(entity, context);
  }
}
