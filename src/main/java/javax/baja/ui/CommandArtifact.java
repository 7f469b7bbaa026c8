package javax.baja.ui;

/**
 * CommandArtifact is what a command leaves behind: the unit that
 * undo and redo act on.
 */
public interface CommandArtifact
{
  public void undo()
    throws Exception;

  public void redo()
    throws Exception;
}
