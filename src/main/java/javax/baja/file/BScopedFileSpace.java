package javax.baja.file;

import java.io.File;
import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScopedFileSpace is the part of the local file system under one
 * root: it finds only the files inside that root.
 */
public class BScopedFileSpace
  extends BFileSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScopedFileSpace.class);

  /**
   * The files under the station home.
   */
  public static final BScopedFileSpace STATION_HOME = new BScopedFileSpace("stationHome", new FilePath("^"));

  public BScopedFileSpace(String name, FilePath root)
  {
    super(name, BOrd.NULL);
    this.root = root;
  }

  /**
   * Return true if the path names a local file inside the root.
   */
  private boolean inScope(FilePath path)
  {
    BFileSystem fs = BFileSystem.INSTANCE;
    File base = fs.pathToLocalFile(root);
    File file = fs.pathToLocalFile(path.isAbsolute() ? path : root.merge(path));
    if (base == null || file == null) return false;
    try
    {
      String b = base.getCanonicalPath();
      String f = file.getCanonicalPath();
      return f.equals(b) || f.startsWith(b + File.separator);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  private FilePath scoped(FilePath path)
  {
    return path.isAbsolute() ? path : root.merge(path);
  }

  public BIFile findFile(FilePath path)
  {
    return inScope(path) ? BFileSystem.INSTANCE.findFile(scoped(path)) : null;
  }

  public BIFile[] listFiles(FilePath dir)
  {
    return inScope(dir) ? BFileSystem.INSTANCE.listFiles(scoped(dir)) : new BIFile[0];
  }

  /**
   * Get the files at the root of the scope.
   */
  public BIFile[] listFiles()
  {
    return listFiles(root);
  }

  public BIFile makeFile(FilePath path)
    throws IOException
  {
    if (!inScope(path)) throw new IOException(path + " is outside " + root);
    return BFileSystem.INSTANCE.makeFile(scoped(path));
  }

  public BDirectory makeDir(FilePath path)
    throws IOException
  {
    if (!inScope(path)) throw new IOException(path + " is outside " + root);
    return BFileSystem.INSTANCE.makeDir(scoped(path));
  }

  private final FilePath root;
}
