package com.tridium.nre.security;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * SecretChars holds secret characters and zeroes them when closed.
 */
public final class SecretChars
  implements AutoCloseable
{
  private SecretChars(char[] chars)
  {
    this.chars = chars;
  }

  /**
   * The characters of s.
   */
  public static SecretChars fromString(String s)
  {
    return new SecretChars(s.toCharArray());
  }

  /**
   * Decode bytes with the charset; if closeSource, close bytes afterwards.
   */
  public static SecretChars fromSecretBytes(SecretBytes bytes, Charset charset, boolean closeSource)
  {
    try
    {
      CharBuffer buf = charset.decode(ByteBuffer.wrap(bytes.get()));
      char[] c = new char[buf.remaining()];
      buf.get(c);
      if (buf.hasArray()) Arrays.fill(buf.array(), '\0');
      return new SecretChars(c);
    }
    finally
    {
      if (closeSource) bytes.close();
    }
  }

  /**
   * The characters themselves (not a copy).
   *
   * @throws IllegalStateException if closed
   */
  public char[] get()
  {
    if (chars == null) throw new IllegalStateException("closed");
    return chars;
  }

  /**
   * Zero the characters.
   */
  public void close()
  {
    if (chars != null) Arrays.fill(chars, '\0');
    chars = null;
  }

  private char[] chars;
}
