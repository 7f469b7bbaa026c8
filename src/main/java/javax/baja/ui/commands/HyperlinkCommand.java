/*
 * A command that, when invoked, asks its shell to follow a fixed ord, passing along the input
 * event that triggered it; it always returns null instead of an artifact.
 */
package javax.baja.ui.commands;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BInputEvent;

/**
 * HyperlinkCommand is used to implement a loading a hyperlink.  The implementation
 * will then attempt to load the ord.
 *
 */
public class HyperlinkCommand 
  extends    Command
{ 

////////////////////////////////////////////////////////////////
// Contructors
////////////////////////////////////////////////////////////////

  public HyperlinkCommand(BWidget owner, String label, BOrd ord)
  {
    super(owner, label);
    this.ord = ord;
  }
  
  public HyperlinkCommand(BWidget owner, BImage icon, String label, BOrd ord)
  {
    this(owner, label, ord);
    // Sets the inherited icon after the label and ord are stored by the other constructor.
    this.icon = icon;
  }
  
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////
  
  public CommandArtifact doInvoke(CommandEvent cmdEvent)
  {
    BInputEvent inputEvent = null;
    // A null command event is allowed and yields a null input event in the HyperlinkInfo.
    if (cmdEvent != null)
      inputEvent = cmdEvent.getInputEvent();
    
    BWidgetShell shell = getShell();
    // When the shell does not implement BIHyperlinkShell, the invocation does nothing.
    if (shell instanceof BIHyperlinkShell)
      ((BIHyperlinkShell)shell).hyperlink(new HyperlinkInfo(ord, inputEvent));
    
    return null;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BOrd ord;

}
