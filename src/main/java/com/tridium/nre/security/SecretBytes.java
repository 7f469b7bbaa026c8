package com.tridium.nre.security;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * SecretBytes holds secret bytes and zeroes them when closed.
 */
public final class SecretBytes
  implements AutoCloseable
{
  /**
   * Hold bytes: a copy of them if copy is true, otherwise the array itself,
   * which is then zeroed on close.
   */
  public SecretBytes(byte[] bytes, boolean copy)
  {
    this.bytes = copy ? bytes.clone() : bytes;
  }

  /**
   * Encode chars with the charset; if closeSource, close chars afterwards.
   */
  public static SecretBytes fromSecretChars(SecretChars chars, Charset charset, boolean closeSource)
  {
    try
    {
      ByteBuffer buf = charset.encode(CharBuffer.wrap(chars.get()));
      byte[] b = new byte[buf.remaining()];
      buf.get(b);
      if (buf.hasArray()) Arrays.fill(buf.array(), (byte)0);
      return new SecretBytes(b, false);
    }
    finally
    {
      if (closeSource) chars.close();
    }
  }

  /**
   * The bytes themselves (not a copy).
   *
   * @throws IllegalStateException if closed
   */
  public byte[] get()
  {
    if (bytes == null) throw new IllegalStateException("closed");
    return bytes;
  }

  /**
   * Zero the bytes.
   */
  public void close()
  {
    if (bytes != null) Arrays.fill(bytes, (byte)0);
    bytes = null;
  }

  private byte[] bytes;
}
