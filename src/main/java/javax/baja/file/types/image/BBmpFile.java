/*
 * Declares the file type for bitmap images, registered under both the bmp and dib extensions so
 * that either one maps to this single class. It overrides only the MIME type and keeps
 * BImageFile's shared icon and store handling. The store-taking constructor hands its store
 * straight to BImageFile.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBmpFile represents a bitmap image with mime-type image/bmp.
 *
 */
@NiagaraType(ext={@FileExt(name="bmp"), @FileExt(name="dib")})
public class BBmpFile
  extends BImageFile
{
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BBmpFile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BBmpFile(BIFileStore store)
  {
    super(store);
  }
  
  public BBmpFile()
  {
  }

////////////////////////////////////////////////////////////////
// BImageFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    // The same MIME type is reported whichever of the two extensions the file has.
    return "image/bmp";
  }

  
}
