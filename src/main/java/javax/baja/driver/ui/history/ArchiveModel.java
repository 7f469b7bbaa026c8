/*
 * Builds the column set and folder type for a folder-style history archive manager, whose rows are
 * archive descriptors. The column array is built once per model instance, and makeColumns hands
 * back that same array each time. getFolderType reads the folder type from the manager's current
 * value and caches it, and falls back to the generic archive folder type when the lookup fails.
 */
package javax.baja.driver.ui.history;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.history.BArchiveDescriptor;
import javax.baja.driver.history.BArchiveFolder;
import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.folder.FolderModel;

public class ArchiveModel
  extends FolderModel
{
  public ArchiveModel(BArchiveManager mgr)
  {
    super(mgr);
  }

  protected MgrColumn[] makeColumns()
  {
    return cols;
  }

  /**
   * Get the archive folder type, looked up from
   * the manager's current value if not yet known.
   */
  public Type getFolderType()
  {
    // A cached type short-circuits the lookup. A failed lookup leaves the field null, so the next
    // call tries again.
    if (archiveFolderType != null) return archiveFolderType;
    try
    {
      BArchiveManager mgr = (BArchiveManager)getManager();
      // Throws ClassCastException when the current value is not an archive folder. The empty catch
      // below swallows that, and the fallback is used.
      BIArchiveFolder af = (BIArchiveFolder)mgr.getCurrentValue();
      archiveFolderType = af.getArchiveFolderType();
    }
    catch(Exception e)
    {
    }
    // The fallback is returned but not cached.
    if (archiveFolderType == null) return BArchiveFolder.TYPE;
    return archiveFolderType;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static Property[] timePath = new Property[] {
    BArchiveDescriptor.executionTime,
    BTimeTrigger.triggerMode };

  public MgrColumn idCol      = new MgrColumn.Prop(BArchiveDescriptor.historyId, 1);
  /**
   * Shows the trigger mode nested under the execution-time trigger, labelled with the execution
   * time's display name.
   */
  public MgrColumn timeCol    = new MgrColumn.PropPath(BArchiveDescriptor.executionTime.getDefaultDisplayName(null), timePath, 3);

  /**
   * Shared by every makeColumns call, so subclasses copy it rather than modify it in place.
   */
  MgrColumn[]     cols        = new MgrColumn[]
  {
    new MgrColumn.Name(1), // name
    idCol,
    timeCol,
    new MgrColumn.Prop(BArchiveDescriptor.enabled, 3),
    new MgrColumn.Prop(BArchiveDescriptor.status, 0),
    new MgrColumn.Prop(BArchiveDescriptor.state),
    new MgrColumn.Prop(BArchiveDescriptor.lastAttempt, 2),
    new MgrColumn.Prop(BArchiveDescriptor.lastSuccess),
    new MgrColumn.Prop(BArchiveDescriptor.lastFailure, 2),
    new MgrColumn.Prop(BArchiveDescriptor.faultCause, 2),
  };

  Type archiveFolderType = null;
}
