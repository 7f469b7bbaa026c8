/*
 * Runs a fixed array of Commands as one command and bundles their artifacts into a single
 * Artifact, so the group undoes and redoes as a unit. Undo replays the parts newest first, redo
 * oldest first.
 */
package javax.baja.ui.commands;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * A compound command groups together other Commands
 *
 */
public class CompoundCommand
  extends    Command
{ 

////////////////////////////////////////////////////////////////
// Contructors
////////////////////////////////////////////////////////////////

  /**
   * Construct with owner, label and the collection of contained commands.
   */
  public CompoundCommand(BWidget owner, String label, Command[] commands)
  {
    super(owner, label);
    // The array is kept as given, not copied, and its order decides the invoke order.
    this.commands = commands;
  }
  
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////
  
  
  /**
   * Invoke each of the contained commands making up this compound command.  
   * CommandArtifacts returned from the contained command are added to in array of
   * CommandArtifacts associated with this compound command.
   * @return a new instance of the CompoundCommand.Artifact class, 
   *   containing an array of all CommandArtifacts returned from the contained commands.
   */
  public CommandArtifact doInvoke() throws Exception
  {
    CommandArtifact[] artifacts = new CommandArtifact[commands.length];    
    
    // Each part's doInvoke is called directly in array order; an exception from one stops the loop
    // and propagates, so no Artifact is returned for the parts already run.
    for(int i=0; i<commands.length; ++i)
      artifacts[i] = commands[i].doInvoke();
      
    // Artifacts line up by index with the commands; a part that returns null leaves a null slot.
    return new Artifact(artifacts);      
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Command[] commands;
  
////////////////////////////////////////////////////////////////
// CompoundCommand.Artifact
////////////////////////////////////////////////////////////////

  /**
   * CompoundCommand.Artifact stores a Command Artifact associated with a compound command.
   */  
  public static class Artifact
    implements CommandArtifact 
  {

    public Artifact(CommandArtifact[] artifacts)
    {
      this.artifacts = artifacts;
    }
    
    /**
     * Undo each of the component undo operations in reverse order
     */
    public void undo()  throws Exception
    { 
      // Reverse order: for parts A, B, C the undo sequence is C, B, A; null slots are skipped.
      for(int i=artifacts.length-1; i>=0; --i)
        if (artifacts[i]!=null)
          artifacts[i].undo();
    } 
    

    /**
     * Redo each of component redo operations. 
     */
    public void redo() throws Exception
    {
      // Forward order A, B, C repeats the same sequence the original invoke used.
      for(int i=0; i<artifacts.length; ++i)
        if (artifacts[i]!=null)
          artifacts[i].redo();
    }


    private CommandArtifact[] artifacts;
  
  }

}
