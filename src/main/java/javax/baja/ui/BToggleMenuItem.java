package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.menu.BIToggleMenuItem;

/**
 * BToggleMenuItem is a menu item which is selected or not; a click
 * flips it.  Bound to a ToggleCommand it shows and sets the
 * command's state.
 */
public class BToggleMenuItem
  extends BMenuItem
  implements BIToggleMenuItem
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Is the item selected.
   */
  public static final Property selected = newProperty(0, false, null);

  public boolean getSelected() { return getBoolean(selected); }

  public void setSelected(boolean v) { setBoolean(selected, v, null); }

  public boolean isSelected() { return getSelected(); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleMenuItem.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BToggleMenuItem(String text, BAccelerator accelerator, boolean selected)
  {
    super(text, accelerator);
    setSelected(selected);
  }

  public BToggleMenuItem(String text, boolean selected)
  {
    this(text, null, selected);
  }

  public BToggleMenuItem(String text)
  {
    this(text, null, false);
  }

  /**
   * Bind to the toggle command, showing its label and state.
   */
  public BToggleMenuItem(ToggleCommand command)
  {
    this.command = command;
    command.register(this);
    setText(command.getLabel());
    setAccelerator(command.getAccelerator());
    setSelected(command.isSelected());
    setEnabled(command.isEnabled());
  }

  public BToggleMenuItem()
  {
  }

////////////////////////////////////////////////////////////////
// BIToggleMenuItem
////////////////////////////////////////////////////////////////

  public Command getCommand() { return command; }

  public ToggleCommandGroup getToggleGroup()
  {
    return command == null ? null : command.getGroup();
  }

  public boolean isCheckBoxItem() { return false; }

  public boolean isRadioButtonItem() { return false; }

////////////////////////////////////////////////////////////////
// Click
////////////////////////////////////////////////////////////////

  /**
   * Flip the selection (through the command when bound), then
   * invoke the command.
   */
  public void invokeAction()
  {
    boolean on = !getSelected();
    if (!on && getToggleGroup() != null) return;
    setSelected(on);
    if (command != null)
    {
      command.setSelected(on);
      command.invoke();
    }
  }

  private ToggleCommand command;
}
