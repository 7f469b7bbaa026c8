// Stand-in for the desktop shell's folder manager model (javax.baja.workbench.mgr.folder): a
// manager model whose rows may include folders of its rows.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

/**
 * FolderModel is a manager model with folders.
 */
public abstract class FolderModel
  extends MgrModel
{
  public FolderModel(BAbstractManager manager)
  {
    super(manager);
  }

  /** The type of the folders, or null. */
  public Type getFolderType() { return null; }
}
