package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVirtualComponent is a component made on demand to stand for
 * something outside the component tree; it is reached by its
 * nav ord rather than a place in the tree.
 */
public class BVirtualComponent
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponent.class);
}
