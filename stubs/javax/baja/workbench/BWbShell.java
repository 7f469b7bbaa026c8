// Stand-in for the desktop shell (javax.baja.workbench): a widget holding the active view, with
// the refresh command that loads the view's value again.
package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbView;

/**
 * BWbShell holds one view.
 */
public class BWbShell
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);

  /**
   * Make the view the shell's active view.
   */
  public void setActiveView(BWbView view)
  {
    if (get("view") != null) remove("view");
    add("view", view);
  }

  public BWbView getActiveView()
  {
    return (BWbView)get("view");
  }

  /**
   * Loads the active view's value again.
   */
  public Command getRefreshCommand()
  {
    return new Command(this, "Refresh")
    {
      public CommandArtifact doInvoke()
        throws Exception
      {
        BWbView view = getActiveView();
        if (view != null) view.loadValue(view.getCurrentValue(), null);
        return null;
      }
    };
  }
}
