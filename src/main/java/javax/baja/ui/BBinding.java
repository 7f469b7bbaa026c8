package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BBinding binds its parent widget to the object its ord resolves
 * to.  The widget's binder resolves the ord and hands the target
 * over; the binding is bound from then on.
 */
public class BBinding
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The ord of the bound object, resolved against the binder's base.
   */
  public static final Property ord = newProperty(0, BOrd.NULL, null);

  public BOrd getOrd() { return (BOrd)get(ord); }

  public void setOrd(BOrd v) { set(ord, v, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Fired after a new target was handed over.
   */
  public static final Topic targetChanged = newTopic(0, null);

  public void fireTargetChanged(BValue event) { fire(targetChanged, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Binding
////////////////////////////////////////////////////////////////

  /**
   * The widget this binding is a child of, or null.
   */
  public BWidget getWidget()
  {
    return getParent() instanceof BWidget ? (BWidget)getParent() : null;
  }

  /**
   * Has a target been handed over.
   */
  public boolean isBound() { return target != null; }

  /**
   * The resolved target, or null if not bound.
   */
  public OrdTarget getTarget() { return target; }

  /**
   * The target's object, or null if not bound.
   */
  public BObject get() { return target == null ? null : target.get(); }

  /**
   * Called after a new target was handed over; by default nothing.
   */
  public void targetChanged()
  {
  }

  /**
   * Write what the widget changed back to the target under the given
   * context (a Transaction batches the writes of one space); by
   * default there is nothing to write.
   */
  public void save(Context cx)
    throws Exception
  {
  }

  /**
   * Framework call 303 hands over the resolved target.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 303) { target = (OrdTarget)a; return null; }
    return super.fw(x, a, b, c, d);
  }

  private OrdTarget target;
}
