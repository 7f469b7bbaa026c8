package com.tridium.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * HttpInputStream is an InputStream which can be used to get
 * access to bytes in an HTTP connection.  It uses a given
 * content length or chunked transfer encoding in order
 * to read only the bytes for the current HTTP request.
 *
 */
public class HttpInputStream
  extends InputStream
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Construct with the raw input stream from the socket.
   * Note the input stream must be buffered.
   *
   * @param in Positioned at the start of the body.
   */
  public HttpInputStream(InputStream in)
  {
    this(in, false);
  }

  /**
   * Construct with the raw input stream from the socket.
   * Note the input stream must be buffered.
   *
   * @param in Positioned at the start of the body.
   * @param contentLength the content-length of the input
   *                      stream, or -ve value if unknown.
   */
  public HttpInputStream(InputStream in, int contentLength)
  {
    this.in = in;
    this.maxBytes = contentLength;
    this.finiteLength = (contentLength >= 0);
  }

  /**
   * Construct with the raw input stream from the socket.
   * Note the input stream must be buffered.
   *
   * @param in Positioned at the start of the body.
   * @param chunked set to true to enable chunked encoding.
   */
  public HttpInputStream(InputStream in, boolean chunked)
  {
    finiteLength = false;
    if (chunked)
    {
      this.in = new ChunkedInputStream(in);

    }
    else
    {
      this.in = in;
    }
  }

////////////////////////////////////////////////////////////////
// InputStream
////////////////////////////////////////////////////////////////

  @Override
  public int read() throws IOException
  {
    // if we have a finite length and we've read all the
    // content for this request, return -1 for EOF
    if (finiteLength && bytesRead == maxBytes) return -1;
    int byteVal = in.read();
    if (finiteLength)
    {
      bytesRead++;
    }
    return byteVal;
  }

  @Override
  public int read(byte[] buf, int offset, int len) throws IOException
  {
    // if we have a finite length and we've read all the
    // content for this request, return -1 for EOF
    if (finiteLength && bytesRead == maxBytes) return -1;
    int toRead = len;
    if (finiteLength)
    {
      toRead = Math.min(maxBytes - bytesRead, toRead);
    }

    // read
    int thisRead = in.read(buf, offset, toRead);

    if (finiteLength)
    {
      // count up the total bytes we've read
      bytesRead += thisRead;
    }

    return thisRead;
  }

////////////////////////////////////////////////////////////////
// Close
////////////////////////////////////////////////////////////////

  @Override
  public void close()
  {
    // Mark this stream as complete, so that no more
    //   bytes can be read.
    // Note that the underlying stream (in) is not closed.
    finiteLength = true;
    bytesRead = maxBytes;
  }

////////////////////////////////////////////////////////////////
// Instance Fields
////////////////////////////////////////////////////////////////

  private InputStream         in;
  private int                 maxBytes;      // max to read if finiteLength
  private int                 bytesRead;     // read on this stream if finiteLength
  private boolean             finiteLength;

}
