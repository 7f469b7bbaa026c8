package javax.baja.nre.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SecurityUtil holds comparisons that take the same time
 * wherever the inputs differ.
 */
public final class SecurityUtil
{
  private SecurityUtil() {}

  /**
   * Compare two strings in constant time; two nulls are equal.
   */
  public static boolean equals(String a, String b)
  {
    if (a == null || b == null) return a == b;
    return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Compare two byte arrays in constant time; two nulls are equal.
   */
  public static boolean equals(byte[] a, byte[] b)
  {
    if (a == null || b == null) return a == b;
    return MessageDigest.isEqual(a, b);
  }
}
