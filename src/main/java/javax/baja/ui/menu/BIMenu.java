package javax.baja.ui.menu;

import javax.baja.ui.BWidget;

/**
 * BIMenu is a menu of menu items.
 */
public interface BIMenu
{
  /**
   * The menu's name in its parent.
   */
  public String getName();

  /**
   * The menu's text.
   */
  public String getText();

  /**
   * Is the menu enabled.
   */
  public boolean isEnabled();

  /**
   * Is the menu dynamic: its items are brought up to date by
   * update() each time it is about to show.
   */
  public boolean isDynamic();

  /**
   * Bring a dynamic menu's items up to date.
   */
  public void update();

  /**
   * The number of menu items.
   */
  public int getItemCount();

  /**
   * The menu items, in order.
   */
  public BIMenuItem[] getMenuItems();

  /**
   * Get a BWidget implementation of the menu.
   */
  public BWidget asWidget();
}
