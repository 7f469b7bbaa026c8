/*
 * Presents a component as a nav tree node, answering each BINavNode query from its own component
 * state: its name, display name, absolute ord and icon, plus whichever parent and children are nav
 * nodes themselves.
 */
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNavContainer is a component which is a nav node whose nav
 * children are its nav node children.
 */
public class BNavContainer
  extends BComponent
  implements BINavNode
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavContainer.class);

  public String getNavName() { return getName(); }
  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }
  /**
   * Reuses the display name as the description.
   */
  public String getNavDescription(Context cx) { return getNavDisplayName(cx); }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  public BINavNode getNavParent() { return getParent() instanceof BINavNode ? (BINavNode)getParent() : null; }
  /**
   * Builds the whole child array just to test for one nav child, so this costs as much as
   * getNavChildren.
   */
  public boolean hasNavChildren() { return getNavChildren().length > 0; }
  public BINavNode[] getNavChildren() { return getChildren(BINavNode.class); }
  public BINavNode getNavChild(String navName) { return get(navName) instanceof BINavNode ? (BINavNode)get(navName) : null; }
  public BIcon getNavIcon() { return getIcon(); }
}
