package javax.baja.spy;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpySpace is the nav space of the spy pages; the pages hang
 * under Spy.ROOT and are not nav nodes, so the space has no children.
 */
public class BSpySpace
  extends BSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpySpace.class);

  private BSpySpace()
  {
    super("spy", "Spy", BOrd.make("spy:"));
  }

  public static final BSpySpace INSTANCE = new BSpySpace();

  public boolean hasNavChildren() { return false; }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public BINavNode getNavChild(String name) { return null; }
}
