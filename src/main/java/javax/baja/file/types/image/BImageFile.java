/*
 * Common base for the image file types: it extends BDataFile, takes the BIImageFile marker
 * interface, and supplies defaults that subclasses refine. Each image subclass here overrides
 * getMimeType with a specific image type, while the apng, bmp, jpeg and svg types keep the icon
 * defined in this class.
 */
package javax.baja.file.types.image;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BImageFile is the base class for all image types.
 *
 */
public class BImageFile
  extends BDataFile
  implements BIImageFile
{
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BImageFile(BIFileStore store)
  {
    super(store);
  }
  
  public BImageFile()
  {
  }

////////////////////////////////////////////////////////////////
// BImageFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    // Wildcard image MIME type, returned by any image subclass that does not override this method.
    return "image/*";
  }

  public BIcon getIcon() { return icon; }
  /**
   * Static, so one icon instance is shared by every BImageFile and every subclass that does not
   * override getIcon.
   */
  private static final BIcon icon = BIcon.std("image.png");
  
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BImageFile.class);
  
}
