/*
 * Abstract struct base for the parts of a message. It carries the file name shown for an
 * attachment and its MIME type, which defaults to text/plain. Subclasses supply the content;
 * BEmailPartList, for example, creates a BBlobPart and sets both properties from the source file.
 */
package javax.baja.email;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BEmailPart
  extends BStruct
{                     
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code fileName} property.
   * The file name of the attached file.
   * @see #getFileName
   * @see #setFileName
   */
  public static final Property fileName = newProperty(0, "", null);
  
  /**
   * Get the {@code fileName} property.
   * The file name of the attached file.
   * @see #fileName
   */
  public String getFileName() { return getString(fileName); }
  
  /**
   * Set the {@code fileName} property.
   * The file name of the attached file.
   * @see #fileName
   */
  public void setFileName(String v) { setString(fileName, v, null); }

  /** Slot for the {@code mimeType} property.
   * Crucial to set correctly otherwise, the receiver 
   * of the email will not be able to read the attachment. 
   * The default is plain text
   * @see #getMimeType
   * @see #setMimeType
   */
  public static final Property mimeType = newProperty(0, "text/plain", null);
  
  /**
   * Get the {@code mimeType} property.
   * Crucial to set correctly otherwise, the receiver 
   * of the email will not be able to read the attachment. 
   * The default is plain text
   * @see #mimeType
   */
  public String getMimeType() { return getString(mimeType); }
  
  /**
   * Set the {@code mimeType} property.
   * Crucial to set correctly otherwise, the receiver 
   * of the email will not be able to read the attachment. 
   * The default is plain text
   * @see #mimeType
   */
  public void setMimeType(String v) { setString(mimeType, v, null); }

  //////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /**
   * @return the runtime type for BEmailPart
  */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailPart.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/  
  
  /**
   * Create a new attachment object with the given name.
   */
  public BEmailPart(String fileName)
  {
    // Sets only fileName. mimeType keeps its text/plain default until a caller changes it, as
    // doAddAttachment does right after construction.
    setFileName(fileName);
  }

  /**
   * Leaves both properties at their defaults: an empty file name and text/plain.
   */
  public BEmailPart()
  {
  }
  
}
