/*
 * Abstract descriptor for history exports that adds only a placement rule: isParentLegal climbs to
 * the nearest BIArchiveFolder ancestor and accepts it only if that folder names an export
 * descriptor type.
 */
package javax.baja.driver.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Generic model for rules which describe history exports.
 *
 */
public abstract class BHistoryExport
  extends BArchiveDescriptor
{      

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryExport.class);

  /**
   * May only be added below a BIArchiveFolder that
   * supports export descriptors.
   */
  public boolean isParentLegal(BComponent c)
  {
    // Climbs from the proposed parent to the first BIArchiveFolder; if none is found, c ends null
    // and the parent is rejected.
    while((c != null) && !(c instanceof BIArchiveFolder))
      c = (BComponent)c.getParent();
    if (c == null) return false;

    try
    {
      return ((BIArchiveFolder)c).getExportDescriptorType() != null;
    }
    catch(IllegalStateException e)
    {
      // A folder that throws IllegalStateException when asked for its export type is accepted
      // rather than rejected.
      return true;
    }
  }
  
////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://driver/com/tridium/driver/ui/history/exportHistory.png");

}
