package javax.baja.neql;

import java.util.Collection;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The base class of expressions with a left-hand and a right-hand side.
 *
 */
public abstract class BinaryExpression
  extends Expression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  protected BinaryExpression(Expression left, Expression right)
  {
    this.left = left;
    this.right = right;
  }

  public Expression getLeft()
  {
    return left;
  }

  public Expression getRight()
  {
    return right;
  }

  /**
   * Evaluate as a single boolean, as {@link #evalBoolean} does.
   */
  @Override
  public Collection<BBoolean> evaluate(Entity entity, Context context)
  {
    return evalBoolean(entity, context) ? SINGLE_TRUE : SINGLE_FALSE;
  }

  private final Expression left;
  private final Expression right;
}
