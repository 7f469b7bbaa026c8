/*
 * Declares the XML file type on top of BTextFile. It adds the BIXmlFile marker and overrides both
 * defaults, so the MIME type becomes text/xml and the icon becomes an XML-specific one. BObixFile
 * builds on this class and keeps its MIME type.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BXmlFile represents an XML file.
 *
 */
public class BXmlFile
  extends BTextFile
  implements BIXmlFile
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BXmlFile(BIFileStore store)
  {
    super(store);
  }
  
  public BXmlFile()
  {
  }
  
////////////////////////////////////////////////////////////////
// BDataFile
////////////////////////////////////////////////////////////////
  
  @Override
  public String getMimeType()
  {
    return "text/xml";
  }

  /**
   * Overrides BTextFile's generic file icon, and the static field below holds the single shared
   * instance.
   */
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("files/xml.png");
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
 
  public static final Type TYPE = Sys.loadType(BXmlFile.class);  
  
}
