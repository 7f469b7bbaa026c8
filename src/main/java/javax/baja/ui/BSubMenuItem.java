/*
 * A menu item that opens a nested menu beside itself, either on click or when the inherited hover
 * timer expires. The submenu lives in the menu property, which starts as an empty BMenu; only
 * BMenu instances are ever stored there, other BIMenu implementations are ignored. Opening first
 * closes sibling submenus and does nothing if the submenu is already open. The timer callback
 * opens or closes depending on whether the pointer is still over the item.
 */
package javax.baja.ui;

import com.tridium.ui.theme.MenuItemTheme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BISubMenuItem;

/**
 * A <code>BSubMenuItem</code> represents a menu item that links to a nested <code>BMenu</code>.
 *
 */
public class BSubMenuItem
  extends BMenuItem
  implements BISubMenuItem
{
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "menu"
  
  /**
   * Slot for the <code>menu</code> property.
   * The submenu.
   */
  public static final Property menu = newProperty(0, new BMenu(), null);
  
  /**
   * Get the <code>menu</code> property.
   * The submenu.
   */
  public BMenu getMenu() { return (BMenu)get(menu); }
  
  /**
   * Set the <code>menu</code> property.
   * The submenu.
   */
  public void setMenu(BMenu v) { set(menu, v, null); }
  
  //endregion Property "menu"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BSubMenuItem(String text, BIMenu menu)
  {
    super(text);

    // A non-BMenu argument leaves the default empty menu in place, yet its enabled flag is still
    // copied below.
    if (menu instanceof BMenu)
    {
      setMenu((BMenu)menu);
    }

    // The item is only ever disabled here, never explicitly enabled, so it keeps its inherited
    // default when the menu is enabled; a null menu throws NullPointerException at this call.
    if (!menu.isEnabled())
    {
      setEnabled(false);
    }
  }

  public BSubMenuItem(BIMenu menu)
  {
    // The item's text comes from the menu itself; a null menu throws NullPointerException here.
    super(menu.getText());

    if (menu instanceof BMenu)
    {
      setMenu((BMenu)menu);
    }

    if (!menu.isEnabled())
    {
      setEnabled(false);
    }
  }

  public BSubMenuItem(String text)
  {
    super(text);
  }

  public BSubMenuItem()
  {
  }

////////////////////////////////////////////////////////////////
// BISubMenuItem
////////////////////////////////////////////////////////////////

  /**
   * Get the sub menu.
   */
  public BIMenu getSubMenu()
  {
    return getMenu();
  }

  /**
   * Set the sub menu.
   */
  public void setSubMenu(BIMenu subMenu)
  {
    // Non-BMenu values are silently ignored, so getSubMenu may then return an unrelated earlier
    // menu.
    if (subMenu instanceof BMenu)
    {
      setMenu((BMenu)subMenu);
    }
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  void doClick(BInputEvent event)
  {
    // stop timer and open the submenu
    stopTimer();
    openMenu();
  }

////////////////////////////////////////////////////////////////
// Timer callbacks
////////////////////////////////////////////////////////////////

  void openMenu()
  {
    // Skipping an already open menu avoids closing siblings or reopening it on repeated clicks or
    // timer ticks.
    if (getMenu().isOpen()) return;

    closeSiblings();
    // Opened at x equal to the item's width and y 0, placing the submenu at the item's right edge,
    // level with its top.
    getMenu().open(this, getWidth(), 0);
  }

  void closeMenu()
  {
    getMenu().close();
  }

  void timerExpired()
  {
    // The pointer position at expiry decides the outcome, so a quick pass over the item does not
    // leave the submenu open.
    if (isOver)
      openMenu();
    else
      closeMenu();
  }


////////////////////////////////////////////////////////////////
// Mouse
////////////////////////////////////////////////////////////////

  /**
   * On mouse released, open the submenu.
   */
  public void mouseReleased(BMouseEvent event)
  {
    // A release outside the item's bounds, such as after dragging away, does not open the submenu.
    if (contains(event.getX(), event.getY()))
    {
      doClick(event);
    }
  }


////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  void paintBackground(Graphics g, MenuItemTheme theme)
  {
    super.paintBackground(g, theme);

    // Drawn after the base background so the submenu arrow sits on top, reflecting the selected
    // state.
    theme.paintSubMenuArrow(g, this, isSelected);
  }

}
