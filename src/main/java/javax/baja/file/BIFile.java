package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFile is a file or a directory of a file space, with its
 * contents and attributes kept in a BIFileStore.
 */
public interface BIFile
  extends BINavNode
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
   * Get the store that holds the file.
   */
  BIFileStore getStore();

  /**
   * Get the file name, with its extension.
   */
  String getFileName();

  /**
   * Get the extension of the file name, or null.
   */
  String getExtension();

  /**
   * Get the MIME type of the contents.
   */
  String getMimeType();

  /**
   * Return true if this is a directory.
   */
  boolean isDirectory();

  /**
   * Get the size in bytes, or -1 if unknown.
   */
  long getSize();

  /**
   * Get the time of the last change.
   */
  BAbsTime getLastModified();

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
  BPermissions getPermissions(Context cx);

  /**
   * Get the ord of the file from the root.
   */
  BOrd getAbsoluteOrd();

  public static final Type TYPE = Sys.loadType(BIFile.class);
}
