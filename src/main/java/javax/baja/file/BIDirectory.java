package javax.baja.file;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIDirectory is an object that lists files.
 */
public interface BIDirectory
  extends BInterface
{
  /**
   * Get the files in this directory.
   */
  BIFile[] listFiles();

  public static final Type TYPE = Sys.loadType(BIDirectory.class);
}
