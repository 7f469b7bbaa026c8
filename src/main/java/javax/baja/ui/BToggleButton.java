package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.Theme;

/**
 * BToggleButton is a button which is selected or not; each click
 * flips it.  Bound to a ToggleCommand it shows and sets the
 * command's selected state.
 */
public class BToggleButton
  extends BAbstractButton
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Is the button selected.
   */
  public static final Property selected = newProperty(0, false, null);

  public boolean getSelected() { return getBoolean(selected); }

  public void setSelected(boolean v) { setBoolean(selected, v, null); }

  public boolean isSelected() { return getSelected(); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BToggleButton(ToggleCommand command, boolean showLabel, boolean showIcon)
  {
    super(command, showLabel, showIcon);
  }

  public BToggleButton(ToggleCommand command)
  {
    super(command, true, true);
  }

  public BToggleButton(BImage image)
  {
    setImage(image);
  }

  public BToggleButton(String text, boolean selected)
  {
    super(text);
    setSelected(selected);
  }

  public BToggleButton(String text)
  {
    super(text);
  }

  public BToggleButton()
  {
  }

////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  /**
   * Bind to the command and, for a toggle command, take its state.
   */
  public void setCommand(Command cmd, boolean showLabel, boolean showIcon)
  {
    super.setCommand(cmd, showLabel, showIcon);
    if (cmd instanceof ToggleCommand) setSelected(((ToggleCommand)cmd).isSelected());
  }

  /**
   * Flip the selection (through the toggle command when bound),
   * fire actionPerformed, then invoke the command.
   */
  void doClick(BInputEvent event)
  {
    if (!isEnabled()) return;
    boolean on = !getSelected();
    // a radio button of a group is not deselected by clicking it again
    Command cmd = getCommand();
    if (!on && cmd instanceof ToggleCommand && ((ToggleCommand)cmd).getGroup() != null) return;
    setSelected(on);
    if (cmd instanceof ToggleCommand) ((ToggleCommand)cmd).setSelected(on);
    fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    invokeCommand(event);
  }

////////////////////////////////////////////////////////////////
// Theme
////////////////////////////////////////////////////////////////

  AbstractButtonTheme buttonTheme() { return Theme.toggleButton(); }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p != selected) return;
    // a selection made from outside (a hosted toggle) reaches the toggle command
    Command cmd = getCommand();
    if (cmd instanceof ToggleCommand) ((ToggleCommand)cmd).setSelected(getSelected());
    repaint();
  }
}
