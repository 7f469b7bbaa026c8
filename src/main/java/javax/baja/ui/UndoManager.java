/*
 * Keeps two stacks of CommandArtifact per owner widget: addArtifact pushes onto the undo stack and
 * empties the redo stack, while undo and redo move the top artifact between the stacks and replay
 * it. Every change refreshes the enabled state of the shared undo and redo Commands. Those
 * commands call back into undo and redo, so a widget only has to expose them. All mutating methods
 * synchronize on the manager.
 */
package javax.baja.ui;

import java.util.Stack;

import javax.baja.ui.util.UiLexicon;

/**
  * UndoManager is simply a stack of undo and redo operations.
  *
  */
public class UndoManager
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public UndoManager(BWidget owner)
  {
    // A null owner is rejected at once because both commands and every error dialog are built on
    // it.
    if (owner==null) throw new NullPointerException("Null owner");
    this.owner = owner;
    this.undoCommand = new UndoCommand(owner);
    this.redoCommand = new RedoCommand(owner);
  }

////////////////////////////////////////////////////////////////
// UndoManager
////////////////////////////////////////////////////////////////

  /**
   * Get the limit on the number of commands which can
   * be undone at a time.  Default is 10.
   */
  public int getMaxArtifacts()
  {
    return maxArtifacts;
  }

  /**
   * Set the limit on the number of commands which can
   * be undone at a time.
   */
  public synchronized void setMaxArtifacts(int max)
  {
    // shrink queue if too big
    if (undos.size() > max)
    {
      while(undos.size() > max) undos.remove(0);
      // Index 0 of a Stack is its bottom, the oldest entry, so the loop above drops oldest first
      // (12 entries and a max of 10 loses the two oldest); redos are discarded only when such a
      // trim happened.
      redos.clear();
    }

    // set new maximum
    this.maxArtifacts = max;
  }

  /**
   * Return the <code>Command</code> for undo operations.
   */
  public Command getUndoCommand() { return undoCommand; }

  /**
   * Return the <code>Command</code> for redo operations.
   */
  public Command getRedoCommand() { return redoCommand; }

  /**
   * Undo the last command artifact.
   */
  public synchronized void undo()
  {
    // safety net
    if (undos.size() == 0) return;

    // move artifact from undos to redo list
    CommandArtifact artifact = undos.pop();
    // The artifact moves to the redo stack before its undo runs, so it stays there for a redo even
    // when undo throws.
    redos.push(artifact);

    // attempt to undo
    try
    {
      artifact.undo();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg   = UiLexicon.bajaui().getText("undo.error");
      // Failures are reported to the user and swallowed, so the caller never sees the exception
      // and the command enables are still refreshed below.
      BDialog.error(owner, title, msg, e);
    }

    checkCommandEnables();
  }

  /**
   * Redo the last command artifact.
   */
  public synchronized void redo()
  {
    // safety net
    if (redos.size() == 0) return;

    // move artifact from redos to undo list
    CommandArtifact artifact = redos.pop();
    // Mirror of undo: the artifact returns to the undo stack before redo runs, whether or not redo
    // succeeds.
    undos.push(artifact);

    // attempt to redo
    try
    {
      artifact.redo();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg   = UiLexicon.bajaui().getText("redo.error");
      BDialog.error(owner, title, msg, e);
    }

    checkCommandEnables();
  }

  /**
   * Add an artifact to the undo stack, dropping the oldest
   * one when the limit is exceeded, and discard all redos.
   */
  public synchronized void addArtifact(CommandArtifact artifact)
  {
    if (undos.size() >= maxArtifacts && undos.size() > 0) 
      undos.remove(0);

    // Pushing a new artifact invalidates the redo history, since those redos were recorded against
    // the state before this change.
    undos.add(artifact);
    redos.clear();
    checkCommandEnables();
  }

  /**
   * Invoke by the owner BWidget after a non-undoable event
   * which forces all undo's to be discarded.
   */
  public synchronized void discardAllArtifacts()
  {
    undos.clear();
    redos.clear();
    checkCommandEnables();
  }

  /**
   * Enables follow the stack sizes, e.g. after one addArtifact undo is enabled and redo disabled;
   * after undoing it the reverse holds.
   */
  private void checkCommandEnables()
  {
    undoCommand.setEnabled(undos.size()>0);
    redoCommand.setEnabled(redos.size()>0);
  }

////////////////////////////////////////////////////////////////
// UndoCommand
////////////////////////////////////////////////////////////////

  class UndoCommand extends Command
  {
    UndoCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.undo");
      // Starts disabled because both stacks are empty at construction.
      this.setEnabled(false);
    }

    /**
     * Delegates to the enclosing manager's undo and returns null, so undoing yields no artifact of
     * its own.
     */
    public CommandArtifact doInvoke()
    {
      UndoManager.this.undo();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// RedoCommand
////////////////////////////////////////////////////////////////

  class RedoCommand extends Command
  {
    RedoCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.redo");
      this.setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      UndoManager.this.redo();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Scope
////////////////////////////////////////////////////////////////

  /**
   * Scope provides access to an undo manager.
   */
  public static interface Scope
  {
    /**
     * Return the <code>UndoManager</code> for this scope.
     */
    public UndoManager getInstalledUndoManager();

    /**
     * Set the <code>UndoManager</code> for this scope.
     */
    public void setInstalledUndoManager(UndoManager undoManager);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  protected final BWidget owner;
  private   UndoCommand   undoCommand;
  private   RedoCommand   redoCommand;
  private   Stack<CommandArtifact> undos = new Stack<CommandArtifact>();
  private   Stack<CommandArtifact> redos = new Stack<CommandArtifact>();
  /**
   * Limit read by addArtifact; setMaxArtifacts trims the undo stack when it is lowered.
   */
  private   int  maxArtifacts           = 10;
}
