// Stand-in for the desktop shell's manager view (javax.baja.workbench.mgr.BAbstractManager): a
// view of a component which shows the model's rows in a table under the controller's commands.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbView;

/**
 * BAbstractManager is a view managing the children of a component.
 */
public abstract class BAbstractManager
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  protected abstract MgrModel makeModel();

  protected MgrController makeController() { return new MgrController(this); }

  public MgrModel getModel() { return model; }

  public MgrController getController() { return controller; }

  public MgrTemplate getMgrTemplate() { return template; }

  /** The component managed. */
  public BComponent getTarget() { return (BComponent)getCurrentValue(); }

  /**
   * Make the model and controller, load the rows and show them under
   * the command buttons.
   */
  public void doLoadValue(BObject value, Context cx)
  {
    BComponent target = (BComponent)value;
    model = makeModel();
    controller = makeController();
    model.load(target);
    MgrController.IMgrCommand[] cmds = controller.getCommands();
    BGridPane bar = new BGridPane(Math.max(1, cmds.length));
    for (int i = 0; i < cmds.length; ++i)
      if (cmds[i] instanceof Command) bar.add(null, new BButton((Command)cmds[i]));
    BEdgePane pane = new BEdgePane();
    pane.setTop(bar);
    pane.setCenter(model.getTable());
    setContent(pane);
    controller.updateCommands();
  }

  MgrModel model;
  MgrController controller;
  MgrTemplate template = new MgrTemplate();
}
