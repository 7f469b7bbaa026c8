/*
 * Declares the JPEG image file type, a BImageFile that reports image/jpeg and otherwise inherits
 * the image icon and storage behaviour. Unlike the apng, bmp and webp types, it carries no
 * extension annotation.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJpegFile represents a JPEG image with mime-type image/jpeg.
 *
 */
public class BJpegFile
  extends BImageFile
{
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BJpegFile(BIFileStore store)
  {
    super(store);
  }
  
  public BJpegFile()
  {
  }

////////////////////////////////////////////////////////////////
// BImageFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    return "image/jpeg";
  }

  
////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////// 
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BJpegFile.class);
}
