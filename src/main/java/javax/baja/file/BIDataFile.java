package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIDataFile is a file with contents, as opposed to a directory.
 */
public interface BIDataFile
  extends BIFile
{
  public static final Type TYPE = Sys.loadType(BIDataFile.class);
}
