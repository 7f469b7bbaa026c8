package javax.baja.neql;

/**
 * This is the base class for logical Expressions (and & or).
 *
 */
public abstract class LogicalExpression
  extends BinaryExpression
{
  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  protected LogicalExpression(Expression left, Expression right)
  {
    super(left, right);
  }
}
