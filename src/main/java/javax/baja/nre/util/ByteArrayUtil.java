package javax.baja.nre.util;

/**
 * ByteArrayUtil converts byte arrays to and from hex strings.
 */
public final class ByteArrayUtil
{
  private ByteArrayUtil() {}

  /**
   * Encode the bytes as lower-case hex, two digits a byte.
   */
  public static String toHexString(byte[] bytes)
  {
    char[] s = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; ++i)
    {
      s[2*i]   = HEX[(bytes[i] >> 4) & 0xf];
      s[2*i+1] = HEX[bytes[i] & 0xf];
    }
    return new String(s);
  }

  /**
   * Decode a hex string of either case, two digits a byte.
   *
   * @throws IllegalArgumentException if the length is odd or a digit is not hex
   */
  public static byte[] hexStringToBytes(String hex)
  {
    if (hex.length() % 2 != 0)
      throw new IllegalArgumentException("Odd length hex string");
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; ++i)
    {
      int hi = TextUtil.hexCharToInt(hex.charAt(2*i));
      int lo = TextUtil.hexCharToInt(hex.charAt(2*i+1));
      bytes[i] = (byte)((hi << 4) | lo);
    }
    return bytes;
  }

  static final char[] HEX = "0123456789abcdef".toCharArray();
}
