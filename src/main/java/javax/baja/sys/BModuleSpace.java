package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;

/**
 * BModuleSpace is the nav space of the installed modules.
 */
public class BModuleSpace
  extends BSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleSpace.class);

  private BModuleSpace()
  {
    super("module", "Modules", BOrd.make("module:"));
  }

  public static final BModuleSpace INSTANCE = new BModuleSpace();

  /**
   * The modules are not nav nodes yet, so the space has no children.
   */
  public boolean hasNavChildren() { return false; }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public BINavNode getNavChild(String name) { return null; }
}
