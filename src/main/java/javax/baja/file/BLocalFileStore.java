/*
 * Backs a file store with a java.io.File. Size, time, directory flag and read-only flag are read
 * from the disk on each call. Reads and writes open file streams, and delete removes a directory
 * with all it holds, deepest entries first. BFileSystem makes one of these for each path it finds
 * or lists, and the space and path go to the superclass.
 */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLocalFileStore is a file store over a file of the local disk.
 */
public class BLocalFileStore
  extends BAbstractFileStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalFileStore.class);

  public BLocalFileStore(BFileSpace space, FilePath path, File file)
  {
    super(space, path);
    this.file = file;
  }

  /**
   * Get the file of the local disk.
   */
  public File getLocalFile() { return file; }

  public boolean isDirectory() { return file.isDirectory(); }

  /**
   * A directory reports -1, the unknown size of BIFileStore, because File.length gives no useful
   * size for one.
   */
  public long getSize() { return file.isDirectory() ? -1 : file.length(); }

  public BAbsTime getLastModified()
  {
    long t = file.lastModified();
    // File.lastModified gives 0 for a missing file or an I/O error, and that maps to
    // BAbsTime.NULL.
    return t == 0 ? BAbsTime.NULL : BAbsTime.make(t);
  }

  /**
   * A missing file counts as writable, so it can still be made by opening an output stream.
   */
  public boolean isReadonly() { return file.exists() && !file.canWrite(); }

  public InputStream getInputStream()
    throws IOException
  {
    return new FileInputStream(file);
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    File parent = file.getParentFile();
    // Missing parent directories are made first so that writing to a new path under absent
    // directories works.
    if (parent != null && !parent.isDirectory() && !parent.mkdirs())
      throw new IOException("Cannot make directory " + parent);
    return new FileOutputStream(file);
  }

  /**
   * Delete the file, or the directory with all it holds.
   */
  public void delete()
    throws IOException
  {
    delete(file);
  }

  private static void delete(File f)
    throws IOException
  {
    // A symbolic link to a directory is not entered, so only the link goes and not what it points
    // to.
    File[] kids = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
    if (kids != null)
    {
      for (File kid : kids) delete(kid);
    }
    // Children are deleted first because File.delete fails on a non-empty directory. A file that
    // is already gone is no error.
    if (f.exists() && !f.delete())
      throw new IOException("Cannot delete " + f);
  }

  private final File file;
}
