// Stand-in for the desktop shell's folder manager controller (javax.baja.workbench.mgr.folder).
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;

/**
 * FolderController is the controller of a manager with folders.
 */
public class FolderController
  extends MgrController
{
  public FolderController(BAbstractManager manager)
  {
    super(manager);
  }
}
