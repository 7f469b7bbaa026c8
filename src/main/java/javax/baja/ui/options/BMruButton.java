package javax.baja.ui.options;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * BMruButton drops a menu of the most recently used values kept in
 * its BMruOptions; choosing one hands it to the MruController.
 */
public class BMruButton
  extends BButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruButton.class);

  public BMruButton(String mruOptionsName)
  {
    this.mruOptionsName = mruOptionsName;
    setCommand(new OpenCommand(this), true, false);
  }

  public BMruButton()
  {
    this("mru");
  }

  public BMruOptions getMruOptions() { return BMruOptions.make(mruOptionsName); }

  public MruController getMruController() { return controller; }
  public void setMruController(MruController controller) { this.controller = controller; }

  /**
   * Open the menu of the history below the button.
   */
  public void openMenu()
  {
    BMenu menu = new BMenu();
    String[] history = getMruOptions().getHistory();
    for (int i=0; i<history.length; ++i)
      menu.add(null, new BActionMenuItem(new SelectCommand(this, history[i])));
    menu.open(this, 0, getHeight());
  }

  class OpenCommand extends Command
  {
    OpenCommand(BWidget owner) { super(owner, "\u25be"); }
    public CommandArtifact doInvoke() { openMenu(); return null; }
  }

  class SelectCommand extends Command
  {
    SelectCommand(BWidget owner, String value) { super(owner, value); this.value = value; }
    public CommandArtifact doInvoke() { controller.select(value); return null; }
    String value;
  }

  /**
   * MruController is told which value was chosen.
   */
  public static class MruController
  {
    public void select(String value) {}
  }

  private String mruOptionsName;
  private MruController controller = new MruController();
}
