package javax.baja.neql;

import java.util.Collection;
import java.util.Collections;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * The base class for all NEQL expressions.
 * 
 */
public abstract class Expression
  extends AstNode
{
  // Collections containing the result of a boolean expression evaluation.
  public static final Collection<BBoolean> SINGLE_FALSE = Collections.singletonList(BBoolean.FALSE);
  public static final Collection<BBoolean> SINGLE_TRUE  = Collections.singletonList(BBoolean.TRUE);

  /**
   * Attempt to evaluate this expression on the specified entity.
   * @param entity The entity on which the {@link Expression} is being applied.
   * @param context The context to use.
   */
  public abstract Collection<?> evaluate (Entity entity, Context context);

  /**
   * Attempt to evaluate this expression on the specified entity, returning the
   * simple boolean result of that evaluation.
   * @param entity The entity on which the {@link Expression} is being applied.
   * @param context The context to use.
   * @return True if the expression evaluates true for the specified entity. False if not.
   */
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return false;
  }
}
