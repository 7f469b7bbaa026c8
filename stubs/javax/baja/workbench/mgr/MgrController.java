// Stand-in for the desktop shell's manager controller (javax.baja.workbench.mgr.MgrController):
// the commands of a manager (new, edit) and the edits they open.
package javax.baja.workbench.mgr;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.util.Lexicon;

/**
 * MgrController holds the commands of a manager.
 */
public class MgrController
{
  /** The context of changes made without asking the user. */
  public static final Context quickContext = BFacets.make("quick", BBoolean.TRUE);

  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = new NewCommand(manager);
    editCommand = new EditCommand(manager);
    templateMode = new ToggleCommand(manager, "Template Mode");
  }

  public BAbstractManager getManager() { return manager; }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { newCommand, editCommand };
  }

  protected IMgrCommand[] makeTagCommands() { return new IMgrCommand[0]; }

  public IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  public static IMgrCommand[] append(IMgrCommand[] a, IMgrCommand[] b)
  {
    IMgrCommand[] r = new IMgrCommand[a.length + b.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /** Enable the commands for the selection. */
  public void updateCommands()
  {
    BMgrTable table = manager.getModel().getTable();
    editCommand.setEnabled(!table.getSelection().isEmpty());
  }

  /**
   * An edit of count new rows of the type, named after the type.
   */
  public MgrEdit doNew(MgrTypeInfo type, int count, Context cx) throws Exception
  {
    MgrModel model = manager.getModel();
    MgrEdit edit = new MgrEdit(manager, newCommand.getLabel());
    edit.setNew(true);
    String base = type.getType().getTypeName();
    for (int i = 0; i < count; ++i)
    {
      BComponent c = model.newInstance(type);
      String name = base;
      for (int n = 1; model.getTarget().get(name) != null || taken(edit, name); ++n) name = base + n;
      edit.addRow(c, name, null);
    }
    return edit;
  }

  private static boolean taken(MgrEdit edit, String name)
  {
    MgrEditRow[] rows = edit.getRows();
    for (int i = 0; i < rows.length; ++i) if (rows[i].getName().equals(name)) return true;
    return false;
  }

  /**
   * An edit of the selected rows.
   */
  public MgrEdit makeEdit(Context cx)
  {
    MgrEdit edit = new MgrEdit(manager, editCommand.getLabel());
    BComponent[] sel = manager.getModel().getTable().getSelectedComponents();
    for (int i = 0; i < sel.length; ++i) edit.addRow(sel[i], sel[i].getName(), null);
    return edit;
  }

  /** Open the edit of the selected rows. */
  public void doEdit(Context cx) throws Exception
  {
    if (manager.getModel().getTable().getSelection().isEmpty()) return;
    makeEdit(cx).open();
  }

  /** Match a discovered object to a component; nothing to do here. */
  public void doMatch(Object discovery, BComponent component, Context cx) throws Exception {}

  /**
   * IMgrCommand is a command of a manager.
   */
  public interface IMgrCommand
  {
    int getFlags();
  }

  /**
   * MgrCommand is a command of a manager with its flags.
   */
  public static class MgrCommand
    extends Command
    implements IMgrCommand
  {
    public MgrCommand(BWidget owner, Lexicon lexicon, String key)
    {
      super(owner, lexicon, key);
    }

    public MgrCommand(BWidget owner, String label)
    {
      super(owner, label);
    }

    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }

    int flags;
  }

  class NewCommand extends MgrCommand
  {
    NewCommand(BWidget owner) { super(owner, "New"); }

    public CommandArtifact doInvoke() throws Exception
    {
      MgrTypeInfo[] types = manager.getModel().getNewTypes();
      if (types.length == 0) return null;
      doNew(types[0], 1, null).open();
      return null;
    }
  }

  class EditCommand extends MgrCommand
  {
    EditCommand(BWidget owner) { super(owner, "Edit"); }

    public CommandArtifact doInvoke() throws Exception
    {
      doEdit(null);
      return null;
    }
  }

  BAbstractManager manager;
  IMgrCommand[] commands;
  public final MgrCommand newCommand;
  public final MgrCommand editCommand;
  public final ToggleCommand templateMode;
}
