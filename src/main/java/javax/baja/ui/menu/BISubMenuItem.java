package javax.baja.ui.menu;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BISubMenuItem is a set of child items which are nested inside
 * this menu item.  In a visual menu implementation, this menu item
 * looks like a submenu.
 */
public interface BISubMenuItem
  extends BIMenuItem
{

  /**
   * Get the submenu for this menu item.
   */
  public abstract BIMenu getSubMenu();

  public abstract void setSubMenu(BIMenu subMenu);

  /** TYPE is Sys.loadType(BISubMenuItem.class) */
  public static final Type TYPE = Sys.loadType(BISubMenuItem.class);

}
