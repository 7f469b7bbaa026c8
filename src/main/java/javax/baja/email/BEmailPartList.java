/*
 * Vector of BEmailPart children for a message. The addAttachment action takes an ord that names a
 * file. Its handler, doAddAttachment, resolves that file in the station home file space and checks
 * operator read permission. It then reads the whole file into memory and appends it as a BBlobPart
 * named after the file.
 */
package javax.baja.email;

import java.io.File;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.BScopedFileSpace;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailPartList is a vector of BEmailPart properties.
 */
public class BEmailPartList
  extends BVector
{
//////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code addAttachment} action.
   * Adds an attachment specified by path to a file ord.
   * @see #addAttachment(BOrd)
   */
  public static final Action addAttachment = newAction(0, BOrd.NULL, null);
  
  /**
   * Invoke the {@code addAttachment} action.
   * Adds an attachment specified by path to a file ord.
   * @see #addAttachment
   */
  public void addAttachment(BOrd ord) { invoke(addAttachment, ord, null); }
  
//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /**
   * @return the runtime type for BEmailPartList
  */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailPartList.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BEmailPart[] getParts()
  {
    // Returns only the children that are BEmailPart instances, in child order.
    return getChildren(BEmailPart.class);
  }

  public void doAddAttachment(BOrd ord, Context cx) throws Exception 
  { 
    BScopedFileSpace fs = BScopedFileSpace.STATION_HOME;
    // Only the first element of the parsed ord is used, and it must be a FilePath or the cast
    // fails.
    FilePath path = (FilePath)ord.parse()[0];
    BIFile iFile = fs.findFile(path); 
    // A missing file and a file the context may not read both raise the same UnresolvedException
    // carrying the path.
    if(iFile == null || !iFile.getPermissions(cx).hasOperatorRead())
      throw new UnresolvedException(""+path);
      
    // Assumes the file sits in a local store; for any other store type the cast fails.
    File file = ((BLocalFileStore)iFile.getStore()).getLocalFile();
    // If the local file does not exist, the action returns without adding a part.
    if (file.exists())
    {
      String filename = file.getName();
      String mimeType = iFile.getMimeType();
      //load the file in memory
      byte[] bytes = iFile.read();
      BBlobPart blobPart = new BBlobPart(filename, BBlob.make(bytes));
      blobPart.setMimeType(mimeType);
      // The raw file name stays in the part's fileName, while its escaped form becomes the slot
      // name so that it is a legal slot path name.
      this.add(SlotPath.escape(filename), blobPart);
    }
  }
   
}
