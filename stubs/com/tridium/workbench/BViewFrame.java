// Stand-in for the desktop shell's main window (com.tridium.workbench): a frame showing one view
// of a value; its refresh command replaces the view with a new one of the same type loaded with
// the same value.
package com.tridium.workbench;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

/**
 * BViewFrame is a window holding a view of a value.
 */
public class BViewFrame
  extends BFrame
  implements BWbShell
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BViewFrame.class);

  public BViewFrame()
  {
  }

  /**
   * Show the view with the value loaded.
   */
  public BViewFrame(String title, BWbView view, BObject value)
    throws Exception
  {
    super(title);
    setContent(view);
    view.loadValue(value, null);
  }

  public BWbView getView() { return (BWbView)getContent(); }

  public OrdTarget getActiveOrdTarget() { return null; }

  public Command getRefreshCommand() { return refresh; }

  private final Command refresh = new Command(this, "Refresh")
  {
    public CommandArtifact doInvoke()
      throws Exception
    {
      BWbView old = getView();
      BWbView view = (BWbView)old.getType().getInstance();
      setContent(view);
      view.loadValue(old.getCurrentValue(), null);
      return null;
    }
  };
}
