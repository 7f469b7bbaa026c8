package javax.baja.naming;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.IllegalNameException;

/**
 * SlotPath is an OrdQuery naming a slot by the names on the
 * way to it, as in "slot:/a/b".  A body starting with '/' is
 * absolute, any other is relative to the query before it.
 * <p>
 * A valid slot name starts with a letter or '_' and goes on with
 * letters, digits and '_'; any other character is written as "$xx",
 * the hex digits of each of its UTF-8 bytes (see escape).
 */
public class SlotPath
  implements OrdQuery
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Make a path of the "slot" scheme from its body.
   */
  public SlotPath(String body)
  {
    this("slot", body);
  }

  /**
   * Make a path of the given scheme from its body.
   */
  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
    this.absolute = body.startsWith("/");
    List<String> list = new ArrayList<>();
    for (String name : TextUtil.split(body, '/'))
    {
      if (!name.isEmpty()) list.add(name);
    }
    this.names = list.toArray(new String[0]);
  }

  /**
   * Make the absolute path of the given scheme and names.
   */
  public SlotPath(String scheme, String[] names)
  {
    this(scheme, names, true);
  }

  private SlotPath(String scheme, String[] names, boolean absolute)
  {
    this.scheme = scheme;
    this.names = names.clone();
    this.absolute = absolute;
    String joined = TextUtil.join(names, '/');
    this.body = absolute ? "/" + joined : joined;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public String getScheme() { return scheme; }

  public String getBody() { return body; }

  /**
   * Get a copy of the names of this path.
   */
  public String[] getNames() { return names.clone(); }

  /**
   * Return true if the body starts with '/'.
   */
  public boolean isAbsolute() { return absolute; }

  public boolean isHost() { return false; }

  public boolean isSession() { return false; }

  public String toString()
  {
    return scheme + ":" + body;
  }

////////////////////////////////////////////////////////////////
// Normalize
////////////////////////////////////////////////////////////////

  /**
   * Join this path to a path of the same scheme just before it: a
   * relative path is merged into it, an absolute one replaces it.
   */
  public void normalize(OrdQueryList list, int index)
  {
    if (index == 0 || !(list.get(index - 1) instanceof SlotPath) || !list.isSameScheme(index - 1, index))
      return;

    if (absolute)
    {
      list.remove(index - 1);
    }
    else
    {
      list.set(index - 1, ((SlotPath)list.get(index - 1)).merge(this));
      list.remove(index);
    }
  }

  /**
   * Get this path followed by the given one.  An absolute child is
   * returned as it is; the names of a relative one are appended,
   * where ".." goes back one name.
   */
  public SlotPath merge(SlotPath child)
  {
    if (child.absolute) return child;

    List<String> list = new ArrayList<>(List.of(names));
    for (String name : child.names)
    {
      if (name.equals(".."))
      {
        if (!list.isEmpty() && !list.get(list.size() - 1).equals("..")) list.remove(list.size() - 1);
        else if (!absolute) list.add(name);
      }
      else if (!name.equals("."))
      {
        list.add(name);
      }
    }
    return new SlotPath(scheme, list.toArray(new String[0]), absolute);
  }

////////////////////////////////////////////////////////////////
// Names
////////////////////////////////////////////////////////////////

  /**
   * Throw IllegalNameException if the name is no valid slot name.
   */
  public static void verifyValidName(String name)
  {
    if (!isValidName(name))
      throw new IllegalNameException("baja", "IllegalNameException.name", new Object[] { name });
  }

  /**
   * Return true if the name is a valid slot name: not empty, a letter,
   * '_' or "$xx" escape first, then letters, digits, '_' and escapes.
   */
  public static boolean isValidName(String name)
  {
    if (name == null || name.isEmpty()) return false;
    for (int i = 0; i < name.length(); ++i)
    {
      char c = name.charAt(i);
      if (c == '$')
      {
        if (i + 2 >= name.length() || !isHex(name.charAt(i + 1)) || !isHex(name.charAt(i + 2))) return false;
        i += 2;
      }
      else if (!isNameChar(c, i == 0))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Make a valid slot name of any text: each character that may not
   * stand where it is becomes "$xx" for each of its UTF-8 bytes.
   */
  public static String escape(String s)
  {
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); )
    {
      int cp = s.codePointAt(i);
      if (cp < 0x80 && isNameChar((char)cp, i == 0))
      {
        sb.append((char)cp);
      }
      else
      {
        for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8))
        {
          sb.append('$').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
      }
      i += Character.charCount(cp);
    }
    return sb.toString();
  }

  /**
   * Turn each "$xx" escape of the text back into its character.
   */
  public static String unescape(String s)
  {
    if (s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder(s.length());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2)))
      {
        bytes.write(TextUtil.hexCharToInt(s.charAt(i + 1)) << 4 | TextUtil.hexCharToInt(s.charAt(i + 2)));
        i += 2;
      }
      else
      {
        flush(bytes, sb);
        sb.append(c);
      }
    }
    flush(bytes, sb);
    return sb.toString();
  }

  private static void flush(ByteArrayOutputStream bytes, StringBuilder sb)
  {
    if (bytes.size() == 0) return;
    sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    bytes.reset();
  }

  private static boolean isNameChar(char c, boolean first)
  {
    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_') return true;
    return !first && c >= '0' && c <= '9';
  }

  private static boolean isHex(char c)
  {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
  }

  private static final char[] HEX = "0123456789abcdef".toCharArray();

  private final String scheme;
  private final String body;
  private final String[] names;
  private final boolean absolute;
}
