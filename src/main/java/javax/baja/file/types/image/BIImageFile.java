package javax.baja.file.types.image;

import javax.baja.file.BIDataFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIImageFile represents the interface implemented by BImageFile.
 *
 */
public interface BIImageFile
  extends BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BIImageFile.class);
}
