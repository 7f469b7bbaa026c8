package javax.baja.file;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFileSpace is a tree of files found by their paths.
 */
public interface BIFileSpace
  extends BInterface
{
  /**
   * Get the files at the top of the space.
   */
  BIFile[] listFiles();

  /**
   * Get the files in the directory at the path, or an empty
   * array if there is none.
   */
  BIFile[] listFiles(FilePath dir);

  /**
   * Get the file at the path, or null if there is none.
   */
  BIFile findFile(FilePath path);

  public static final Type TYPE = Sys.loadType(BIFileSpace.class);
}
