package javax.baja.neql;

import java.util.ArrayList;
import java.util.Collection;

import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * Evaluate an expression on the entities a traversal reaches:
 * "a->b" is EvalOn(b, TraverseOut(a)).
 *
 */
public class EvalOnExpression
  extends Expression
{
  /**
   * Constructor
   * @param expr The expression evaluated on each entity reached.
   * @param target The traversal giving the entities.
   */
  public EvalOnExpression(Expression expr, Expression target)
  {
    this.expr = expr;
    this.target = target;
  }

  @Override
  public int getNodeType()
  {
    return 19;
  }

  public Expression getExpression()
  {
    return expr;
  }

  public Expression getTarget()
  {
    return target;
  }

  /**
   * @return The values of the expression on all the entities reached.
   */
  @Override
  public Collection<?> evaluate(Entity entity, Context context)
  {
    Collection<Object> results = new ArrayList<>();
    for (Object reached : target.evaluate(entity, context))
      results.addAll(expr.evaluate((Entity)reached, context));
    return results;
  }

  /**
   * True if the expression is true on any entity reached.
   */
  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    for (Object reached : target.evaluate(entity, context))
      if (expr.evalBoolean((Entity)reached, context)) return true;
    return false;
  }

  private final Expression expr;
  private final Expression target;
}
