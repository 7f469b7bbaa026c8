package javax.baja.ui.menu;

import javax.baja.gx.BImage;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

/**
 * BIMenuItem is the interface for an item registered
 * in a BIMenu.
 */
public interface BIMenuItem
  extends BInterface
{

  /**
   * Get the name of the this item.
   */
  public String getName();

  /**
   * Get the text label of this item.
   */
  public String getText();

  /**
   * Get the optional image for this item.
   */
  public BImage getImage();

  /**
   * Get the optional keyboard accelerator mapped to this item.
   */
  public BAccelerator getAccelerator();

  /**
   * Get the command this item is mapped to.
   * This method may return null.
   */
  public Command getCommand();

  /**
   * Get a BWidget implementation of the menu item.
   */
  public BWidget asWidget();

  /** TYPE is Sys.loadType(BIMenuItem.class) */
  public static final Type TYPE = Sys.loadType(BIMenuItem.class);

}
