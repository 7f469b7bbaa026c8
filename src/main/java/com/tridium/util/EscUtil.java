package com.tridium.util;

import java.nio.charset.StandardCharsets;

import javax.baja.naming.SlotPath;

/**
 * EscUtil escapes text as "$xx" for each UTF-8 byte of the
 * characters that must be escaped.  Subclasses say which
 * characters those are with isStart (first character) and
 * isPart (any other character).
 */
public class EscUtil
{
  /**
   * The slot name escaper, the rule of SlotPath.escape.
   */
  public static final EscUtil slot = new EscUtil()
  {
    public boolean isStart(int c) { return !SlotPath.isValidName(new String(Character.toChars(c))); }
    public boolean isPart(int c) { return !SlotPath.isValidName("a" + new String(Character.toChars(c))); }
    public String escape(String s) { return SlotPath.escape(s); }
  };

  /**
   * True if the character must be escaped as first character.
   */
  public boolean isStart(int c)
  {
    return c == '$';
  }

  /**
   * True if the character must be escaped after the first character.
   */
  public boolean isPart(int c)
  {
    return c == '$';
  }

  /**
   * Escape each character the rules name, and every '$'.
   */
  public String escape(String s)
  {
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); )
    {
      int cp = s.codePointAt(i);
      boolean esc = cp == '$' || (i == 0 ? isStart(cp) : isPart(cp));
      if (!esc)
      {
        sb.appendCodePoint(cp);
      }
      else
      {
        for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8))
        {
          sb.append('$').append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
      }
      i += Character.charCount(cp);
    }
    return sb.toString();
  }

  /**
   * Turn each "$xx" escape back into its character.
   */
  public String unescape(String s)
  {
    return SlotPath.unescape(s);
  }
}
