package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractFileStore is the base of file stores: it holds the
 * space and the path, and by default is a file without contents
 * that can be neither written nor deleted.
 */
public abstract class BAbstractFileStore
  extends BObject
  implements BIFileStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractFileStore.class);

  public BAbstractFileStore(BFileSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public BFileSpace getFileSpace() { return space; }

  public FilePath getFilePath() { return path; }

  public String getFileName() { return path.getName(); }

  public String getExtension() { return isDirectory() ? null : BajaFileUtil.getExtension(getFileName()); }

  public boolean isDirectory() { return false; }

  public long getSize() { return -1; }

  public BAbsTime getLastModified() { return BAbsTime.NULL; }

  public boolean isReadonly() { return true; }

  public InputStream getInputStream()
    throws IOException
  {
    throw new IOException("Cannot read " + path);
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    throw new IOException("Cannot write " + path);
  }

  public byte[] read()
    throws IOException
  {
    try (InputStream in = getInputStream())
    {
      return in.readAllBytes();
    }
  }

  public void delete()
    throws IOException
  {
    throw new IOException("Cannot delete " + path);
  }

  /**
   * By default a store gives all permissions; the user and
   * category checks are left to the caller's component.
   */
  public BPermissions getPermissions(BIFile file, Context cx)
  {
    return BPermissions.all;
  }

  public String toString(Context cx)
  {
    return String.valueOf(path);
  }

  private final BFileSpace space;
  private final FilePath path;
}
