package com.tridium.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * ChunkedInputStream reads the body of an HTTP message sent with
 * chunked transfer encoding: each chunk is its size in hex on a
 * line, the bytes, and a line end; a chunk of size zero and the
 * trailer lines after it end the body.
 */
public class ChunkedInputStream
  extends InputStream
{
  public ChunkedInputStream(InputStream in)
  {
    this.in = in;
  }

  public int read()
    throws IOException
  {
    if (remaining == 0 && !nextChunk()) return -1;
    int b = in.read();
    if (b < 0) throw new IOException("Unexpected end of chunked body");
    --remaining;
    return b;
  }

  public int read(byte[] buf, int off, int len)
    throws IOException
  {
    if (len == 0) return 0;
    if (remaining == 0 && !nextChunk()) return -1;
    int n = in.read(buf, off, Math.min(len, remaining));
    if (n < 0) throw new IOException("Unexpected end of chunked body");
    remaining -= n;
    return n;
  }

  /**
   * Start the next chunk; return false at the end of the body.
   */
  private boolean nextChunk()
    throws IOException
  {
    if (done) return false;
    if (started) readLine();
    started = true;
    String line = readLine();
    int semi = line.indexOf(';');
    if (semi >= 0) line = line.substring(0, semi);
    try
    {
      remaining = Integer.parseInt(line.trim(), 16);
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid chunk size: " + line);
    }
    if (remaining > 0) return true;
    while (!readLine().isEmpty()) {}
    done = true;
    return false;
  }

  private String readLine()
    throws IOException
  {
    StringBuilder s = new StringBuilder();
    for (int c = in.read(); c != '\n'; c = in.read())
    {
      if (c < 0) throw new IOException("Unexpected end of chunked body");
      if (c != '\r') s.append((char)c);
    }
    return s.toString();
  }

  private final InputStream in;
  private int remaining;
  private boolean started;
  private boolean done;
}
