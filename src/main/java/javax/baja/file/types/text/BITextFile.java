package javax.baja.file.types.text;

import javax.baja.file.BIDataFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BITextFile is the interface to all BTextFile.
 *
 */
public interface BITextFile
  extends BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BITextFile.class);
}
