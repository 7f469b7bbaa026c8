/*
 * Declares the WebP image file type, mapped to the webp extension by its annotation. It extends
 * BPngFile rather than BImageFile directly, so it inherits BPngFile's behaviour, and it overrides
 * only the MIME type. Both constructors pass the store up that chain unchanged.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebpFile represents a WEBP image with mime-type image/webp.
 *
 */
@NiagaraType(ext=@FileExt(name="webp"))
public class BWebpFile
  extends BPngFile
{
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BWebpFile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BWebpFile(BIFileStore store)
  {
    super(store);
  }
  
  public BWebpFile()
  {
  }

////////////////////////////////////////////////////////////////
// BImageFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    // Overrides the MIME type that would otherwise come through BPngFile.
    return "image/webp";
  }
}
