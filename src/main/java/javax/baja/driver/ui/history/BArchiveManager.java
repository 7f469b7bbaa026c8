package javax.baja.driver.ui.history;

import javax.baja.driver.history.BArchiveFolder;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BArchiveManager manages the archive descriptors of a history
 * device extension or archive folder.
 */
public class BArchiveManager
  extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BArchiveManager.class);

  protected MgrModel makeModel() { return new ArchiveModel(this); }

  protected MgrController makeController() { return new ArchiveManagerController(this); }

  /**
   * Whether the descriptors may be grouped in archive folders.
   */
  public boolean supportsArchiveFolders()
  {
    BObject v = getCurrentValue();
    if (v instanceof BArchiveFolder) return true;
    return v instanceof BHistoryDeviceExt && ((BHistoryDeviceExt)v).supportsGenericArchiveFolder();
  }
}
