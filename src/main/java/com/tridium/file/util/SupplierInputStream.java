/*
 * Presents a sequence of suppliers as one continuous input stream. Suppliers are used in
 * collection order, and each one is invoked only when the previous stream runs out. A separator
 * byte is returned between two streams but never after the last one. Both read methods share the
 * current stream field and the deque of suppliers not yet used. The static helpers turn strings
 * and ords into streams that can serve as supplied content.
 */
package com.tridium.file.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.function.Supplier;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;

public final class SupplierInputStream extends InputStream
{

  /**
   * Concatenate each supplied stream into a collective stream
   * that adds the separator between the supplied streams.
   *
   * @param suppliers supplied and invoked in order.
   * @param separator value added when a stream is exhausted
   *                  and another stream follows.
   */
  public SupplierInputStream(Collection<Supplier<InputStream>> suppliers, int separator)
  {
    // The suppliers are copied into a new deque, so later changes to the collection are not seen.
    this.stack = new ArrayDeque<>(suppliers);
    this.separator = separator;
  }

  /**
   * Concatenate each supplied stream into a collective stream
   * adding a newline between the supplied streams.
   *
   * @param suppliers of supplied and invoked in order
   */
  public SupplierInputStream(Collection<Supplier<InputStream>> suppliers)
  {
    // The separator is the newline byte, value 10.
    this(suppliers, '\n');
  }

  /**
   * Pop from stack whenever there is an
   * inputstream to be opened and read.
   */
  @Override
  public int read() throws IOException
  {
    // if we don't have an in, but there is an InputStream to pop, pop it
    if (in == null && !stack.isEmpty())
      in = stack.pop().get();

    // if we have nothing left
    if (in == null)
      return -1;

    // read on our current in
    int read = in.read();

    // if the current stream is exhausted, close, remove reference
    // then return separator value
    if (read < 0)
    {
      // The finished stream is closed at once and its reference dropped, so the next call pops the
      // next supplier.
      in.close();
      in = null;
      // The separator takes the place of this stream's end-of-stream result. With streams "ab" and
      // "c", reads return a, b, 10, c, then -1. An empty stream in the middle still yields one
      // separator.
      return stack.isEmpty() ? read : separator;
    }

    // return read value if not last
    return read;
  }

  /**
   * Unlike a plain stream read, this keeps filling the buffer across stream boundaries by calling
   * itself. It returns fewer than len bytes only when the last stream ends.
   */
  @Override
  public int read(byte[] bytes, int off, int len) throws IOException
  {
    if (bytes == null)
      throw new NullPointerException();

    if (off < 0 || len < 0 || len > bytes.length - off)
      throw new IndexOutOfBoundsException();

    // A zero-length request returns 0 without popping or invoking any supplier.
    if (len == 0)
      return 0;

    // if we don't have an in, but there is an InputStream to pop, pop it
    if (in == null && !stack.isEmpty())
      in = stack.pop().get();

    // if we have nothing left
    if (in == null)
      return -1;

    // read on our current in
    int read = in.read(bytes, off, len);

    // if we've read all we requested
    if (read == len)
      return read;

    // if read somehow returns more than len requested
    if (read > len)
      throw new IndexOutOfBoundsException();

    // if read returns EOF, close current stream
    if (read <= 0)
    {
      // close current stream
      in.close();
      // A read of 0 is handled like end of stream here: the stream is closed and the next one is
      // used.
      this.in = null;

      // we have nothing else to read, return EOF
      if (stack.isEmpty())
        return read;

      // now have to read separator
      bytes[off] = (byte)separator;

      // increment offset
      off++;

      // decrement length (for the separator that was read)
      len--;

      // re-run method with the status quo
      final int nextRead = read(bytes, off, len);

      // next read returns EOF, but we have a separator
      if (nextRead == -1)
        return 1;

      // return the rest + the separator
      return 1 + nextRead;
    }

    // our read was only a portion, move off, get remainder
    off += read;
    // The remaining space passes on to the recursive call, so each stream boundary adds one level
    // of recursion.
    len -= read;
    // Trace with len 5 and streams "ab" then "cd". The first read gets 2 bytes and recurses with
    // len 3. That read hits the end, writes 10 and recurses with len 2. The next read pops "cd"
    // and gets 2, which is returned as 1+2=3. The first call then returns 2+3=5, holding "ab", 10,
    // "cd".
    int nextRead = read(bytes, off, len);

    // if next read returns EOF, we return only bytes read
    if (nextRead == -1)
      return read;

    // return complete read including next
    return read + nextRead;
  }

  /**
   * Only the stream currently being read is closed; suppliers not yet invoked are never called by
   * close.
   */
  @Override
  public void close() throws IOException
  {
    if (in != null)
      in.close();
  }

  /**
   * utility method for converting string
   * to InputStream.
   *
   * @param str to be converted to
   *            {@code InputStream}
   * @return {@code InputStream}
   * from supplied string.
   */
  public static InputStream toInputStream(String str)
  {
    try
    {
      // Every Java platform must support UTF-8, so the fallback below is not expected to be used.
      return new ByteArrayInputStream(str.getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      return emptyInputStream;
    }
  }

  public static InputStream toInputStream(BOrd ord)
  {
    // A null ord yields the shared empty stream.
    if (ord.isNull())
      return toEmptyStream();
    try
    {
      // Any failure to resolve the ord, a target that is not a BIFile, or an error opening the
      // stream all give the empty stream.
      BIFile file = (BIFile)ord.get();
      return file.getInputStream();
    }
    catch (Exception e)
    {
      return toEmptyStream();
    }
  }

  /**
   * return input stream that immediately returns -1
   * (EOF)
   *
   * @return empty read-only input stream.
   */
  public static InputStream toEmptyStream()
  {
    // The same shared instance is returned each time; it always reads -1 and its close does
    // nothing.
    return emptyInputStream;
  }

  private static final InputStream emptyInputStream = new InputStream()
  {
    @Override
    public int read() throws IOException
    {
      return -1;
    }
  };

  /**
   * Null before the first read and between streams, until the next supplier is popped.
   */
  private InputStream in;
  /**
   * Only the low eight bits reach the buffer in the bulk read, through the byte cast.
   */
  private int separator;
  /**
   * Holds the suppliers not yet invoked, with the next one at the front.
   */
  private Deque<Supplier<InputStream>> stack;

}
