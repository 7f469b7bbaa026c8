// Stand-in for the desktop shell's main window (com.tridium.workbench): a frame showing one view
// of a value; its refresh command replaces the view with a new one of the same type loaded with
// the same value, and a hyperlink (or a file dropped on it) shows the view of the linked ord's
// target: the first view among the target's agents, else one of the view type shown now.
package com.tridium.workbench;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BIActiveOrdShell;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

import com.tridium.ui.NiagaraWbShell;

/**
 * BViewFrame is a window holding a view of a value.
 */
public class BViewFrame
  extends BFrame
  implements BWbShell, BIHyperlinkShell, BIActiveOrdShell, NiagaraWbShell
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

  /**
   * The target of the ord last followed, or null while the view shows a
   * value given without an ord.
   */
  public OrdTarget getActiveOrdTarget() { return target; }

  public String getActiveViewId() { return getView().getType().toString(); }

  public Command getRefreshCommand() { return refresh; }

////////////////////////////////////////////////////////////////
// Hyperlink
////////////////////////////////////////////////////////////////

  public void hyperlink(BOrd ord)
  {
    hyperlink(new HyperlinkInfo(ord, null));
  }

  /**
   * Resolve the ord from the value shown and show its target's view;
   * an ord that leads nowhere, or a target no view can show, is told in
   * an error dialog and the view stays.
   */
  public void hyperlink(HyperlinkInfo info)
  {
    try
    {
      OrdTarget t = info.getOrd().resolve(getView().getCurrentValue());
      BWbView view = makeView(t);
      view.loadValue(t.get(), t);
      setContent(view);
      target = t;
    }
    catch (Exception e)
    {
      BDialog.error(this, "Cannot show " + info.getOrd(), e);
    }
  }

  private BWbView makeView(OrdTarget t)
  {
    AgentList views = t.get().getAgents(t).filter(AgentFilter.is(BWbView.TYPE));
    return (BWbView)(views.size() > 0 ? views.get(0).getAgentType().getInstance() : getView().getType().getInstance());
  }

////////////////////////////////////////////////////////////////
// NiagaraWbShell
////////////////////////////////////////////////////////////////

  /**
   * The frame has no cut, copy or paste commands to update.
   */
  public void updateTransferWidgetStates()
  {
  }

  public void debug()
  {
    System.out.println("# View: " + getActiveViewId() + "  Ord: " + (target == null ? null : target.getOrd()));
  }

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

  private OrdTarget target;
}
