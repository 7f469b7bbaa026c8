package javax.baja.file.types.video;

import javax.baja.file.BIDataFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIVideoFile is a Baja Object representing a video FileObject.
 *
 */
public interface BIVideoFile
    extends BIDataFile
{
  public static final Type TYPE = Sys.loadType(BIVideoFile.class);
}
