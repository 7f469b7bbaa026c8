package javax.baja.ui.toolbar;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

/**
 * BIToolBar is a row of named buttons bound to commands, with
 * separators between groups.
 */
public interface BIToolBar
  extends BInterface
{

  /**
   * Set the id the bar's visual parts are styled by.
   */
  public void setId(String id);

  /**
   * Add a button for the command under the given name and return it.
   *
   * @deprecated use addButton
   */
  @Deprecated
  public BAbstractButton add(String name, Command cmd);

  /**
   * Add a button for the command under the given name and return it.
   */
  public BAbstractButton addButton(String buttonName, Command command);

  /**
   * The button of the given name or null.
   */
  public BAbstractButton getButton(String buttonName);

  /**
   * Remove the button of the given name and return it.
   */
  public BAbstractButton removeButton(String buttonName);

  /**
   * Remove every button.
   */
  public void removeAllButtons();

  /**
   * Add a separator after the last button.
   */
  public void addSeparator();

  /**
   * Remove separators that follow one another.
   */
  public void removeConsecutiveSeparators();

  /**
   * Get a BWidget implementation of the tool bar.
   */
  public BWidget asWidget();

  /** TYPE is Sys.loadType(BIToolBar.class) */
  public static final Type TYPE = Sys.loadType(BIToolBar.class);

}
