package javax.baja.ui.menu;

/**
 * BIMenu is a menu of menu items.
 */
public interface BIMenu
{
  /**
   * The menu's text.
   */
  public String getText();

  /**
   * Is the menu enabled.
   */
  public boolean isEnabled();
}
