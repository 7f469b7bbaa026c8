/*
 * Serves one module jar entry through the URLConnection API: connecting only sets the connected
 * flag, and the stream, content length and last-modified time all come from the entry given at
 * construction.
 */
package com.tridium.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * ModuleURLConnection reads one entry of a module jar.
 */
public class ModuleURLConnection
  extends URLConnection
{
  public ModuleURLConnection(URL url, ModuleEntry entry)
  {
    super(url);
    this.entry = entry;
  }

  public void connect()
  {
    connected = true;
  }

  public InputStream getInputStream()
    throws IOException
  {
    // Marks the connection connected before the entry's data is read.
    connect();
    return entry.getInputStream();
  }

  public long getContentLengthLong()
  {
    return entry.getSize();
  }

  public long getLastModified()
  {
    return entry.getTime();
  }

  private final ModuleEntry entry;
}
