/*
 * Base class for plain text file types: it extends BDataFile, takes the BITextFile marker, and
 * gives text/plain and a generic file icon as defaults. Subclasses such as BXmlFile and BJsonFile
 * override the MIME type, while BHbsFile inherits both defaults unchanged.
 */
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTextFile is the base class for all text file types.
 *
 */
public class BTextFile
  extends BDataFile
  implements BITextFile
{
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTextFile(BIFileStore store)
  {
    super(store);
  }
  
  public BTextFile()
  {
  }

////////////////////////////////////////////////////////////////
// BDataFile
////////////////////////////////////////////////////////////////
  
  @Override
  public String getMimeType()
  {
    return "text/plain";
  }
  
  public BIcon getIcon() { return icon; }
  /**
   * One static icon, shared by every text file type that does not override getIcon.
   */
  private static final BIcon icon = BIcon.std("file.png");
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
 
  public static final Type TYPE = Sys.loadType(BTextFile.class);
  
}
