package javax.baja.ui.menu;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BIMenuBar is a bar of named menus, with an optional quick
 * search widget beside them.
 */
public interface BIMenuBar
  extends BInterface
{

  /**
   * Set the id the bar's visual parts are styled by.
   */
  public void setId(String id);

  /**
   * The menus of the bar, in order.
   */
  public BIMenu[] getMenus();

  /**
   * The menu of the given name or null.
   */
  public BIMenu getMenu(String menuName);

  /**
   * Add a menu under the given name.
   */
  public void addMenu(String menuName, BIMenu menu);

  /**
   * Replace the menu of the given name.
   */
  public void setMenu(String menuName, BIMenu menu);

  /**
   * Remove the menu of the given name and return it, or null.
   */
  public BIMenu removeMenu(String menuName);

  /**
   * Remove the menu.
   */
  public void removeMenu(BIMenu menu);

  /**
   * Remove every menu.
   */
  public void removeAllMenus();

  /**
   * Show the quick search widget in the bar.
   */
  public void addQuickSearch(BWidget quickSearch);

  /**
   * Remove the quick search widget from the bar.
   */
  public void removeQuickSearch();

  /**
   * Get a BWidget implementation of the menu bar.
   */
  public BWidget asWidget();

  /** TYPE is Sys.loadType(BIMenuBar.class) */
  public static final Type TYPE = Sys.loadType(BIMenuBar.class);

}
