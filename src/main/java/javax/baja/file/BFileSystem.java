package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFileSystem is the file space of the local disk, named "file".
 * A path starting with "!" is under the installation home, "^"
 * under the station home, "~" under the user home, "/" at the
 * root of the disk.
 */
public class BFileSystem
  extends BFileSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSystem.class);

  /**
   * The one file system of the VM.
   */
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem()
  {
    super("file", BOrd.make(new FilePath("")));
  }

////////////////////////////////////////////////////////////////
// Local files
////////////////////////////////////////////////////////////////

  /**
   * Get the local file of a path, or null if the path has no
   * place on the local disk (a relative path, an authority, or a
   * home that is not set).
   */
  public File pathToLocalFile(FilePath path)
  {
    File base;
    if (path.isSysHomeAbsolute()) base = Sys.getNiagaraHome();
    else if (path.isStationHomeAbsolute()) base = Sys.getStationHome();
    else if (path.isUserHomeAbsolute()) base = Sys.getNiagaraUserHome();
    else if (path.isAbsolute() && path.getAuthority() == null) base = new File("/");
    else return null;
    if (base == null) return null;
    File file = base;
    for (String name : path.getNames()) file = new File(file, name);
    return file;
  }

  /**
   * Get the path of a local file: relative to the station home,
   * the user home or the installation home if it is under one of
   * them, otherwise from the root of the disk.
   */
  public FilePath localFileToPath(File file)
  {
    File f = file.getAbsoluteFile();
    String rel = relative(Sys.getStationHome(), f);
    if (rel != null) return new FilePath("^" + rel);
    rel = relative(Sys.getNiagaraUserHome(), f);
    if (rel != null) return new FilePath("~" + rel);
    rel = relative(Sys.getNiagaraHome(), f);
    if (rel != null) return new FilePath("!" + rel);
    return new FilePath("/" + String.join("/", names(f)));
  }

  /**
   * Get the ord of a local file on the local host.
   */
  public BOrd localFileToOrd(File file)
  {
    return BOrd.make(new OrdQuery[] { new BasicQuery("local", ""), localFileToPath(file) });
  }

  private static String relative(File home, File f)
  {
    if (home == null) return null;
    String[] h = names(home.getAbsoluteFile());
    String[] n = names(f);
    if (n.length < h.length || !Arrays.equals(h, Arrays.copyOf(n, h.length))) return null;
    return String.join("/", Arrays.copyOfRange(n, h.length, n.length));
  }

  private static String[] names(File f)
  {
    return Arrays.stream(f.toPath().normalize().toString().split("[/\\\\]"))
      .filter(s -> !s.isEmpty())
      .toArray(String[]::new);
  }

////////////////////////////////////////////////////////////////
// BFileSpace
////////////////////////////////////////////////////////////////

  public BIFile findFile(FilePath path)
  {
    File file = pathToLocalFile(path);
    if (file == null || !file.exists()) return null;
    return makeFileFor(new BLocalFileStore(this, path, file));
  }

  public BIFile[] listFiles(FilePath dir)
  {
    File file = pathToLocalFile(dir);
    File[] kids = file == null ? null : file.listFiles();
    if (kids == null) return new BIFile[0];
    Arrays.sort(kids);
    BIFile[] files = new BIFile[kids.length];
    for (int i = 0; i < kids.length; ++i)
    {
      files[i] = makeFileFor(new BLocalFileStore(this, dir.merge(kids[i].getName()), kids[i]));
    }
    return files;
  }

  public BIFile makeFile(FilePath path)
    throws IOException
  {
    File file = localFileFor(path);
    if (!file.exists())
    {
      File parent = file.getParentFile();
      if (parent != null && !parent.isDirectory() && !parent.mkdirs())
        throw new IOException("Cannot make directory " + parent);
      if (!file.createNewFile() && !file.exists())
        throw new IOException("Cannot make file " + file);
    }
    return findFile(path);
  }

  public BDirectory makeDir(FilePath path)
    throws IOException
  {
    File file = localFileFor(path);
    if (!file.isDirectory() && !file.mkdirs())
      throw new IOException("Cannot make directory " + file);
    return (BDirectory)findFile(path);
  }

  private File localFileFor(FilePath path)
    throws IOException
  {
    File file = pathToLocalFile(path);
    if (file == null) throw new IOException("No local file for " + path);
    return file;
  }
}
