/*
 * Declares the SVG image file type, which is both an image through BImageFile and an XML text file
 * through the BIXmlFile marker, so checks for either interface accept it. It reports image/svg+xml
 * rather than the text/xml that BXmlFile uses, and it keeps the inherited image icon.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BIXmlFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSvgFile represents a SVG image with mime-type image/svg+xml.
 *
 */
public class BSvgFile extends BImageFile
                      implements BIXmlFile
{ 
  
////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////// 

  public BSvgFile(BIFileStore store)
  {
    super(store);
  }
  
  public BSvgFile()
  {
  }  
    
////////////////////////////////////////////////////////////////
// BImageFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    return "image/svg+xml";
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BSvgFile.class);
  
}
