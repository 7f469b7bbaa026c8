/*
 * Shows one module as a childless leaf in the nav tree under the module space. Its name and
 * display name are both the module name, its description is the module's text, and its ord points
 * at the module.
 */
package com.tridium.sys.module;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BModuleNavNode is the nav node of one installed module in the
 * module space; its ord is the module's module: ord.
 */
public class BModuleNavNode
  extends BObject
  implements BINavNode
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleNavNode.class);

  public BModuleNavNode(BModule module)
  {
    this.module = module;
  }

  /**
   * Leaves module null; every nav accessor below dereferences it, so they need the other
   * constructor.
   */
  public BModuleNavNode() {}

  public String getNavName() { return module.getModuleName(); }
  public String getNavDisplayName(Context cx) { return module.getModuleName(); }
  public String getNavDescription(Context cx) { return module.toString(cx); }
  public BOrd getNavOrd() { return BOrd.make("module://" + module.getModuleName()); }
  /**
   * The parent is always the single module space, and this node has no children.
   */
  public BINavNode getNavParent() { return BModuleSpace.INSTANCE; }
  public boolean hasNavChildren() { return false; }
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }
  public BINavNode getNavChild(String navName) { return null; }
  public BIcon getNavIcon() { return BIcon.std("module.png"); }

  private BModule module;
}
