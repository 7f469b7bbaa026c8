package javax.baja.agent;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractPxView is a px view which sits on a component as one of
 * its slots; the slot's name is the view's id.
 */
public abstract class BAbstractPxView
  extends BComponent
  implements BIAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
}
