package javax.baja.driver.ui.history;

import javax.baja.workbench.mgr.folder.FolderController;

/**
 * ArchiveManagerController is the controller of an archive manager.
 */
public class ArchiveManagerController
  extends FolderController
{
  public ArchiveManagerController(BArchiveManager manager)
  {
    super(manager);
  }
}
