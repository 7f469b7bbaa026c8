// Stand-in for the desktop shell's menu agent of components (com.tridium.workbench.nav):
// the agent registered on a type which makes the popup menu for a target of that type.
package com.tridium.workbench.nav;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

/**
 * BComponentMenuAgent makes the popup menu of a component.
 */
public class BComponentMenuAgent
  extends BSingleton
  implements BIAgent
{
  public static final BComponentMenuAgent INSTANCE = new BComponentMenuAgent();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);

  /**
   * Make the menu for the target.
   */
  public BMenu makeMenu(BWidget owner, BObject target, Context cx)
  {
    return doMakeMenu(owner, target, cx);
  }

  /**
   * The base menu holds no entries; subclasses add theirs.
   */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    return new BMenu();
  }
}
