package javax.baja.ui.file;

import javax.baja.file.IFileFilter;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BFileChooser is the modal dialog which chooses files to open or save.
 */
public abstract class BFileChooser
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooser.class);

  public BFileChooser(BWidget owner, String title)
  {
    super(owner, title, true);
  }

  public BFileChooser() {}

  /**
   * Show the dialog to choose one file; return its ord, or null
   * if none was chosen.
   */
  public BOrd show()
  {
    BOrd[] ords = show(false);
    return ords == null || ords.length == 0 ? null : ords[0];
  }

  /**
   * Show the dialog and return the ords of the files chosen.
   */
  public abstract BOrd[] show(boolean multipleSelection);

  /**
   * Add filters to the file types the user may choose from.
   */
  public abstract void addFilters(IFileFilter[] filters);
}
