package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BActionMenuItem is a menu item which invokes a command; it shows
 * the command's label, icon and accelerator.
 */
public class BActionMenuItem
  extends BMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);

  public BActionMenuItem(Command command)
  {
    setCommand(command);
  }

  public BActionMenuItem()
  {
  }

  public Command getCommand() { return command; }

  /**
   * Bind to the command and show its label, icon and accelerator.
   */
  public void setCommand(Command cmd)
  {
    if (command != null) command.unregister(this);
    command = cmd;
    if (cmd == null) return;
    cmd.register(this);
    setText(cmd.getLabel());
    BImage icon = cmd.getIcon();
    if (icon != null) setImage(icon);
    BAccelerator acc = cmd.getAccelerator();
    if (acc != null) setAccelerator(acc);
    setEnabled(cmd.isEnabled());
  }

  /**
   * Invoke the command.
   */
  public void invokeAction()
  {
    if (command != null) command.invoke();
  }

  private Command command;
}
