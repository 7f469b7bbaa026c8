package javax.baja.ui.menu;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.ToggleCommandGroup;

/**
 * BIToggleMenuItem is a menu item which belongs to a
 * ToggleCommandGroup and may be presented as a checkbox
 * or a radio button.
 *
 * @see javax.baja.ui.ToggleCommandGroup
 */
public interface BIToggleMenuItem
  extends BIMenuItem
{

  /**
   * Get the ToggleCommandGroup this menu item belongs to.
   */
  public ToggleCommandGroup getToggleGroup();

  /**
   * Return if the item is currently selected in the toggle group.
   */
  public boolean isSelected();

  /**
   * Return if this is a toggle item which should be presented as
   * a checkbox.
   */
  public boolean isCheckBoxItem();

  /**
   * Return if this is a toggle item which should be presented as
   * a radio button.
   */
  public boolean isRadioButtonItem();

  /** TYPE is Sys.loadType(BIToggleMenuItem.class) */
  public static final Type TYPE = Sys.loadType(BIToggleMenuItem.class);

}
