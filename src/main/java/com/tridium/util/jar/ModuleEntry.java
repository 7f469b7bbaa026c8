/*
 * Wraps a JarEntry from a module file, copying its name, size and time and passing certificate,
 * attribute and signer queries to the wrapped entry. Entry data is read through the module file's
 * zip, as a stream or fully into a byte array. getURL builds a jar URL whose handler sends
 * connections back to this entry.
 */
package com.tridium.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.AccessController;
import java.security.CodeSigner;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;

/**
 * A jar entry within a module file.
 */
public class ModuleEntry
  extends JarEntry
{
  /**
   * Constructs a new ModuleEntry wrapping the given jar entry.
   *
   * @param moduleFile the associated module file.
   * @param entry the associated jar entry.
   */
  public ModuleEntry(ModuleFile moduleFile, JarEntry entry)
  {
    // The superclass is built from the name alone, so size and time are copied next; the wrapped
    // entry is kept for streams and signing data.
    super(entry.getName());

    this.moduleFile = moduleFile;
    this.entry      = entry;

    setSize(entry.getSize());
    setTime(entry.getTime());
  }

  /**
   * Open an input stream on the entry data.
   */
  public InputStream getInputStream() throws IOException
  {
    return moduleFile.zip.getInputStream(entry);
  }

  /**
   * Read the linked entry data completely.
   *
   * @return the ModuleEntry data
   * @throws IOException if there is a problem reading
   */
  public byte[] read()
    throws IOException
  {
    int len = (int) getSize();
    byte[] buf = new byte[len];
    try (InputStream in = getInputStream())
    {
      int count = 0;
      while (count < len)
      {
        // One read may return fewer bytes than asked, so the loop asks for the rest at the current
        // offset: with len 10 and a first read of 6, the next call asks for 4 bytes at offset 6.
        // End of stream before len bytes raises IOException.
        int n = in.read(buf, count, len - count);
        if (n < 0) throw new IOException("Unexpected EOF");
        count += n;
      }
    }
    return buf;
  }

  /**
   * Returns the {@link URL} to the entry.
   *
   * @return the url to the entry.
   */
  @SuppressWarnings("PMD.AvoidPrintStackTrace")
  public URL getURL()
  {
    String fullPath;

    // The spec joins the module file URL and the entry name with the jar separator !/.
    fullPath = moduleFile.url + "!/" + getName();

    // The URL constructor that takes a stream handler is permission-checked under a security
    // manager, hence the privileged block; the handler makes openConnection return a
    // ModuleURLConnection tied to this entry.
    return AccessController.doPrivileged(
            (PrivilegedAction<URL>) () -> {
              try
              {
                return new URL("jar", "", -1, fullPath, new URLStreamHandler()
                {
                  @Override
                  protected URLConnection openConnection(URL u) throws IOException
                  {
                    return new ModuleURLConnection(u, ModuleEntry.this);
                  }
                });
              }
              catch (MalformedURLException e)
              {
                e.printStackTrace();
              }

              // Reached only when the URL cannot be formed, so callers can receive null.
              return null;
            });
  }

  /**
   * Returns the certificates of this entry, or null if there are none.
   *
   * @return the certificates of this entry.
   */
  @Override
  public Certificate[] getCertificates()
  {
    return entry.getCertificates();
  }

  /**
   * Returns the attributes of this entry, or null if there are none.
   *
   * @return the attributes of this entry.
   */
  @Override
  public Attributes getAttributes()
    throws IOException
  {
    return entry.getAttributes();
  }

  /**
   * Returns the code signers of this entry, or null if there are none.
   *
   * @return the code signers of this entry.
   */
  @Override
  public CodeSigner[] getCodeSigners()
  {
    return entry.getCodeSigners();
  }

  final ModuleFile moduleFile;
  final JarEntry entry;
}
