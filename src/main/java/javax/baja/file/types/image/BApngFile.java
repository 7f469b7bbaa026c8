/*
 * Declares the file type for animated PNG images: a BImageFile subclass that reports the
 * image/apng MIME type and is tied to the apng extension through its annotation. Its Type is
 * loaded once per class and returned by getType, and both constructors only forward to BImageFile,
 * so storage handling is inherited unchanged.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BApngFile represents a PNG image with mime-type image/apng.
 *
 */
@NiagaraType(ext=@FileExt(name="apng"))
public class BApngFile
  extends BImageFile
{ 

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BApngFile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BApngFile(BIFileStore store)
  {
    super(store);
  }
  
  public BApngFile()
  {
  }

////////////////////////////////////////////////////////////////
// BImageFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    return "image/apng";
  }

  
}
