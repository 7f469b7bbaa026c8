package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BINavNode is implemented by the objects of the nav tree:
 * each has a name, an ord, a parent and children.
 */
public interface BINavNode
  extends BInterface
{
  /**
   * Get the name of the node, unique among its siblings.
   */
  String getNavName();

  /**
   * Get the name of the node to show to the user.
   */
  String getNavDisplayName(Context cx);

  /**
   * Get a short description of the node, or null.
   */
  String getNavDescription(Context cx);

  /**
   * Get the ord which resolves to this node.
   */
  BOrd getNavOrd();

  /**
   * Get the parent node, or null.
   */
  BINavNode getNavParent();

  /**
   * Return true if the node may have children.
   */
  boolean hasNavChildren();

  /**
   * Get the child nodes.
   */
  BINavNode[] getNavChildren();

  /**
   * Get the child node with the given nav name, or null.
   */
  BINavNode getNavChild(String navName);

  /**
   * Get the icon of the node.
   */
  BIcon getNavIcon();

  Type TYPE = Sys.loadType(BINavNode.class);
}
