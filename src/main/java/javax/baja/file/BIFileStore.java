package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFileStore holds the bytes and the attributes of one file
 * of a file space.
 */
public interface BIFileStore
  extends BInterface
{
  /**
   * Get the file space of the file, or null.
   */
  BFileSpace getFileSpace();

  /**
   * Get the path of the file in its space.
   */
  FilePath getFilePath();

  /**
   * Get the file name, the last name of the path.
   */
  String getFileName();

  /**
   * Get the extension of the file name, or null.
   */
  String getExtension();

  /**
   * Return true if the store is a directory.
   */
  boolean isDirectory();

  /**
   * Get the size in bytes, or -1 if unknown.
   */
  long getSize();

  /**
   * Get the time of the last change, or BAbsTime.NULL if unknown.
   */
  BAbsTime getLastModified();

  /**
   * Return true if the file cannot be written.
   */
  boolean isReadonly();

  /**
   * Open the contents for reading.
   */
  InputStream getInputStream()
    throws IOException;

  /**
   * Open the contents for writing, replacing them.
   */
  OutputStream getOutputStream()
    throws IOException;

  /**
   * Read all the contents.
   */
  byte[] read()
    throws IOException;

  /**
   * Delete the file.
   */
  void delete()
    throws IOException;

  /**
   * Get the permissions the context has on the file.
   */
  BPermissions getPermissions(BIFile file, Context cx);

  public static final Type TYPE = Sys.loadType(BIFileStore.class);
}
