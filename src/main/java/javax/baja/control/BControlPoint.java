package javax.baja.control;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BControlPoint is the base class of the points of the control
 * logic; its extensions, such as the one keeping its history, are
 * its child components.
 */
public abstract class BControlPoint
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
