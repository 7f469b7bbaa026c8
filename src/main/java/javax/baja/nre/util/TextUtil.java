package javax.baja.nre.util;

import java.util.ArrayList;

/**
 * TextUtil holds static string helpers that do not depend on the
 * default locale.
 */
public final class TextUtil
{
  private TextUtil() {}

  /**
   * Lower-case an ASCII letter; any other char is returned unchanged.
   */
  public static char toLowerCase(char c)
  {
    return (c >= 'A' && c <= 'Z') ? (char)(c + ('a' - 'A')) : c;
  }

  /**
   * Lower-case the ASCII letters of the string; other chars are kept.
   */
  public static String toLowerCase(String s)
  {
    char[] chars = null;
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c >= 'A' && c <= 'Z')
      {
        if (chars == null) chars = s.toCharArray();
        chars[i] = toLowerCase(c);
      }
    }
    return chars == null ? s : new String(chars);
  }

  /**
   * Value 0-15 of a hex digit of either case.
   *
   * @throws IllegalArgumentException if the char is not a hex digit
   */
  public static int hexCharToInt(char c)
  {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    throw new IllegalArgumentException("Not a hex char: " + c);
  }

  /**
   * Encode the bytes as lower-case hex, two digits a byte.
   */
  public static String bytesToHexString(byte[] bytes)
  {
    return ByteArrayUtil.toHexString(bytes);
  }

  /**
   * Replace every occurrence of from in s with to.
   */
  public static String replace(String s, String from, String to)
  {
    if (from.isEmpty()) return s;
    return s.replace(from, to);
  }

  /**
   * Split s at every separator char. Pieces are not trimmed, and empty
   * pieces, leading or trailing, are kept.
   */
  public static String[] split(String s, char sep)
  {
    ArrayList<String> parts = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < s.length(); ++i)
    {
      if (s.charAt(i) == sep)
      {
        parts.add(s.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(s.substring(start));
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Join the strings with the separator char between them.
   */
  public static String join(String[] parts, char sep)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < parts.length; ++i)
    {
      if (i > 0) s.append(sep);
      s.append(parts[i]);
    }
    return s.toString();
  }

  /**
   * Left-align s in a field of the given width by appending spaces.
   * A longer string is returned unchanged.
   */
  public static String pad(String s, int width)
  {
    StringBuilder b = new StringBuilder(s);
    while (b.length() < width) b.append(' ');
    return b.toString();
  }

  /**
   * Right-align s in a field of the given width by prepending spaces.
   * A longer string is returned unchanged.
   */
  public static String padRight(String s, int width)
  {
    StringBuilder b = new StringBuilder(width);
    for (int i = s.length(); i < width; ++i) b.append(' ');
    return b.append(s).toString();
  }

  /**
   * Upper-case the first char of s.
   */
  public static String capitalize(String s)
  {
    if (s.isEmpty() || Character.isUpperCase(s.charAt(0))) return s;
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /**
   * Turn an identifier such as "swingWidget" or "SwingWidget" into
   * "Swing Widget": capitalize it and put a space before each upper-case
   * letter or digit run that follows a lower-case letter.
   */
  public static String toFriendly(String s)
  {
    StringBuilder b = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (i == 0)
      {
        b.append(Character.toUpperCase(c));
        continue;
      }
      char prev = s.charAt(i - 1);
      boolean upper = Character.isUpperCase(c) || (Character.isDigit(c) && !Character.isDigit(prev));
      if (upper && Character.isLowerCase(prev)) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }

  /**
   * Strip one pair of enclosing double quotes; null and unquoted
   * strings are returned unchanged.
   */
  public static String unquote(String s)
  {
    if (s != null && s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
      return s.substring(1, s.length() - 1);
    return s;
  }

  /**
   * Name of the class without its package; a nested class keeps its
   * "Outer$Inner" form.
   */
  public static String getClassName(Class<?> cls)
  {
    String name = cls.getName();
    return name.substring(name.lastIndexOf('.') + 1);
  }
}
