package com.tridium.util.jar;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ModuleFile is an open module jar.  Its entries are read
 * with signature verification, so the certificates of an
 * entry are known once its data has been read.
 */
public class ModuleFile
{
  /**
   * Open the jar file for reading.
   */
  public ModuleFile(File file)
    throws IOException
  {
    this.file = file;
    this.zip = new JarFile(file, true);
    this.url = file.toURI().toURL();
  }

  /**
   * Get the entry at the path, or null if the jar has none.
   */
  public ModuleEntry getJarEntry(String path)
  {
    JarEntry entry = zip.getJarEntry(path);
    if (entry == null) return null;
    return new ModuleEntry(this, entry);
  }

  /**
   * Get the URL of the jar file itself.
   */
  public URL getFileURL()
  {
    return url;
  }

  /**
   * Get the jar file.
   */
  public File getFile()
  {
    return file;
  }

  /**
   * Close the jar.
   */
  public void close()
    throws IOException
  {
    zip.close();
  }

  public String toString()
  {
    return file.getPath();
  }

  public final JarFile zip;
  public final URL url;
  private final File file;
}
