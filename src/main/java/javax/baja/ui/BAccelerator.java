/*
 * Represents a keyboard shortcut as an AWT key code paired with a modifier mask. It is built
 * either from those codes or by parsing text such as "ctrl+shift+s". Parsing reads "+"-separated
 * tokens in lowercase, ORs modifier tokens into the mask and requires the key token to come last.
 * The text form is either the string that was parsed or, for code-built values, text derived
 * lazily from the keyCodeStrings table and cached; binary encoding writes that text and decoding
 * parses it back. The shared NULL instance has zero codes and the text "null", and decoding "null"
 * returns that same instance.
 */
package javax.baja.ui;

import java.awt.event.KeyEvent;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;

/**
 * BAccelerator is used to map a UI widget to
 * a key stroke combination.  Accelerators are
 * parsed from a string as follows:
 *
<pre>
accelerator =
  [ {modifier "+"} ] key

modifier =  One of:
  "alt" | "ctrl" | "meta" |
  "shift"

key =
  "a" | ... | "z" | "0" | ... | "9" |
  "f1" | ... | "f12" |
  "/" | "up" | "down" | "left" | "right" |
  "home" | "end" | "insert" | "delete" |
  "pageup" | "pagedown" | "backspace" |
  "tab" | "esc" | "space"
</pre>
 *
 */
public final class BAccelerator
  extends BSimple
{
  /**
   * Make an accelerator from key and modifier codes.
   */
  public static BAccelerator make(int keyCode, int modifiers)
  {
    // The string field is cleared so that encodeToString derives text from the codes on first use.
    // The codes are not checked here, so an unknown key code only fails later, in
    // getKeyCodeString.
    BAccelerator acc = new BAccelerator();
    acc.string = null;
    acc.keyCode = keyCode;
    acc.modifiers = modifiers;
    return acc;
  }

  /**
   * Make an accelerator by parsing a string.
   * @throws IllegalArgumentException if string is invalid format.
   */
  public static BAccelerator make(String s)
  {
    try
    {
      // Any parse failure, including an unknown token or a missing key, surfaces as one
      // IllegalArgumentException, and the half-filled instance is dropped.
      BAccelerator acc = new BAccelerator();
      acc.parse(s);
      return acc;
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Invalid accelerator \"" + s + "\"");
    }
  }

  /**
   * Empty constructor.
   */
  private BAccelerator()
  {
  }

  /**
   * Is this the null accelerator.
   */
  public boolean isNull()
  {
    // This is an identity test against the shared instance, so make(0, 0) is equal to NULL by
    // equals yet is not null here.
    return this == NULL;
  }

  /**
   * Does this accelerator match the given key event.
   */
  public boolean isMatch(BKeyEvent event)
  {
    // The XOR is zero only when the masks are identical, so extra modifiers held in the event
    // prevent a match: ctrl+s does not match an event with both Ctrl and Shift down.
    return keyCode == event.getKeyCode() && (modifiers ^ event.getModifiers()) == 0;
  }

  /**
   * Get the modifier mask.
   */
  public int getModifiers()
  {
    return modifiers;
  }

  /**
   * Get the key code.
   */
  public int getKeyCode()
  {
    return keyCode;
  }

  /**
   * Get a string describing the modifiers,
   * which may be empty string.
   */
  public String getModifiersString()
  {
    // Modifiers are always listed in the order Ctrl, Shift, Alt, Meta, whatever order they were
    // parsed in, so "shift+ctrl" gives "Ctrl+Shift".
    StringBuffer s = new StringBuffer();
    if ((modifiers & KeyEvent.CTRL_MASK) != 0)  s.append("Ctrl+");
    if ((modifiers & KeyEvent.SHIFT_MASK) != 0) s.append("Shift+");
    if ((modifiers & KeyEvent.ALT_MASK) != 0)   s.append("Alt+");
    if ((modifiers & KeyEvent.META_MASK) != 0)  s.append("Meta+");
    // Drops the trailing "+" left by the last appended modifier; with no modifiers the result
    // stays empty.
    if (s.length() > 0) s.setLength(s.length()-1);
    return s.toString();
  }

  /**
   * Get a string describing the key code.
   * @throws IllegalArgumentException if invalid keyCode
   */
  public String getKeyCodeString()
  {
    String s = null;
    // The range test keeps index 0 and anything past the 255-entry table out, so the NULL
    // accelerator's key code of 0 throws here.
    if (keyCode > 0 && keyCode < keyCodeStrings.length)
      s = keyCodeStrings[keyCode];
    if (s != null) return s;
    throw new IllegalArgumentException("Invalid key code: " + keyCode);
  }

////////////////////////////////////////////////////////////////
// Parse
////////////////////////////////////////////////////////////////

  /**
   * Parse from string.
   */
  private void parse(String s)
  {
    // keep original version, but we parse tokens lowercase
    string = s;
    // StringTokenizer skips empty tokens between repeated separators, so "ctrl++a" parses like
    // "ctrl+a". An empty string yields no tokens and fails the final keyCode check.
    StringTokenizer st = new StringTokenizer(TextUtil.toLowerCase(s), "+");
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      char c0 = token.charAt(0);
      int  len = token.length();

      // single char
      if (len == 1)
      {
        // Relies on AWT letter and digit codes being contiguous: "c" gives VK_A + 2 = VK_C, and
        // "7" gives VK_0 + 7 = VK_7.
        if ('a' <= c0 && c0 <= 'z')
          keyCode = KeyEvent.VK_A + (c0 - 'a');
        else if ('0' <= c0 && c0 <= '9')
          keyCode = KeyEvent.VK_0 + (c0 - '0');
        else if (c0 == '/')
          keyCode = KeyEvent.VK_SLASH;
        else
          throw new RuntimeException();
        // A one-character token is always a key, so it must be the last token.
        if (!st.hasMoreTokens()) break;
        throw new RuntimeException();
      }

      // multi-char
      char c1 =  token.charAt(1);
      // Modifier cases use continue to move to the next token without the last-token check, and
      // repeating a modifier just ORs the same bit again. Key cases only break out of the switch;
      // an unrecognized word also falls out, with keyCode unchanged.
      switch (c0)
      {
        case 'a':
          if (token.equals("alt"))
            { modifiers |= KeyEvent.ALT_MASK; continue; }
          break;
        case 'b':
          if (token.equals("backspace"))
            { keyCode = KeyEvent.VK_BACK_SPACE; continue; }
          break;
        case 'c':
          if (token.equals("ctrl"))
            { modifiers |= KeyEvent.CTRL_MASK; continue; }
          break;

        case 'd':
          if (token.equals("down")) { keyCode = KeyEvent.VK_DOWN; break; }
          if (token.equals("delete")) { keyCode = KeyEvent.VK_DELETE; break; }
          break;
        case 'e':
          if (token.equals("end")) { keyCode = KeyEvent.VK_END; break; }
          if (token.equals("esc")) { keyCode = KeyEvent.VK_ESCAPE; break; }
          break;
        case 'f':
          // Covers f1 to f9 by offset from VK_F1, so "f5" gives VK_F1 + 4. "f0" matches nothing
          // here.
          if (len == 2 && '1' <= c1 && c1 <= '9')
            { keyCode = KeyEvent.VK_F1 + (c1 - '1'); break; }
          if (token.equals("f10")) { keyCode = KeyEvent.VK_F10; break; }
          if (token.equals("f11")) { keyCode = KeyEvent.VK_F11; break; }
          if (token.equals("f12")) { keyCode = KeyEvent.VK_F12; break; }
          break;
        case 'h':
          if (token.equals("home")) { keyCode = KeyEvent.VK_HOME; break; }
          break;
        case 'i':
          if (token.equals("insert")) { keyCode = KeyEvent.VK_INSERT; break; }
          break;
        case 'l':
          if (token.equals("left")) { keyCode = KeyEvent.VK_LEFT; break; }
          break;
        case 'm':
          if (token.equals("meta"))
            { modifiers |= KeyEvent.META_MASK; continue; }
          break;
        case 'p':
          if (token.equals("pageup")) { keyCode = KeyEvent.VK_PAGE_UP; break; }
          if (token.equals("pagedown")) { keyCode = KeyEvent.VK_PAGE_DOWN; break; }
          break;
        case 'r':
          if (token.equals("right")) { keyCode = KeyEvent.VK_RIGHT; break; }
          break;
        case 's':
          if (token.equals("shift")) { modifiers |= KeyEvent.SHIFT_MASK; continue; }
          if (token.equals("space")) { keyCode = KeyEvent.VK_SPACE; break; }
          break;
        case 't':
          if (token.equals("tab")) { keyCode = KeyEvent.VK_TAB; break; }
          break;
        case 'u':
          if (token.equals("up")) { keyCode = KeyEvent.VK_UP; break; }
          break;
      }

      // A key token or an unknown token must be the last one; if more tokens follow it, the string
      // is rejected.
      if (!st.hasMoreTokens()) break;
      throw new RuntimeException();
    }

    // sanity check
    if (keyCode == 0)
      throw new RuntimeException();
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    // Uses only the fields that equals compares, so equal accelerators hash alike regardless of
    // their text.
    return keyCode ^ ~modifiers;
  }

  public boolean equals(Object object)
  {
    if (object instanceof BAccelerator)
    {
      BAccelerator a = (BAccelerator)object;
      // The stored text is ignored, so "CTRL+S" and "ctrl+s" are equal.
      return keyCode == a.keyCode && modifiers == a.modifiers;
    }
    else
      return false;
  }

  public String toString(Context context)
  {
    // The context is not used; the result is the same as encodeToString.
    return encodeToString();
  }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  public void encode(DataOutput out)
    throws IOException
  {
    // Writes the text form, so a NULL value round-trips as "null".
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return decodeFromString(in.readUTF());
  }

////////////////////////////////////////////////////////////////
// String
////////////////////////////////////////////////////////////////

  /**
   * Encode to a string.
   */
  public String encodeToString()
  {
    // Parsed instances return their input with its original casing. Code-built ones build and
    // cache text: make(VK_S, CTRL_MASK) gives "Ctrl+S", and the same key with no modifiers gives
    // just "S".
    if (string == null)
      if (modifiers == 0)
        string = getKeyCodeString();
      else
        string = getModifiersString() + '+' + getKeyCodeString();
    return string;
  }

  /**
   * Decode from a string.
   */
  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      // The check is case-sensitive, so only the exact text "null" maps back to the shared
      // instance. "NULL" is parsed as a key, fails, and becomes an IOException.
      if (s.equals("null")) return NULL;
      return make(s);
    }
    catch(Exception e) { throw new IOException("Invalid accelerator: " + s); }
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  /** Lookup table for key code to string. */
  private static final String[] keyCodeStrings = new String[255];
  /**
   * Fills the reverse table used by getKeyCodeString, producing display names such as "A", "7" and
   * "F10". The F-key loop relies on VK_F1 through VK_F12 being contiguous. Key codes without an
   * entry stay null and are reported as invalid.
   */
  static
  {
    // a-z, 0-9, f1-f12
    for(int i=KeyEvent.VK_A; i<=KeyEvent.VK_Z; ++i)
      keyCodeStrings[i] = String.valueOf((char)('A'+(i-KeyEvent.VK_A)));
    for(int i=KeyEvent.VK_0; i<=KeyEvent.VK_9; ++i)
      keyCodeStrings[i] = String.valueOf((char)('0'+(i-KeyEvent.VK_0)));
    for(int i=KeyEvent.VK_F1; i<=KeyEvent.VK_F12; ++i)
      keyCodeStrings[i] = "F" + (i-KeyEvent.VK_F1+1);

    // others
    keyCodeStrings[KeyEvent.VK_SLASH] = "/";

    // control
    keyCodeStrings[KeyEvent.VK_UP] = "Up";
    keyCodeStrings[KeyEvent.VK_DOWN] = "Down";
    keyCodeStrings[KeyEvent.VK_LEFT] = "Left";
    keyCodeStrings[KeyEvent.VK_RIGHT] = "Right";
    keyCodeStrings[KeyEvent.VK_HOME] = "Home";
    keyCodeStrings[KeyEvent.VK_END] = "End";
    keyCodeStrings[KeyEvent.VK_INSERT] = "Insert";
    keyCodeStrings[KeyEvent.VK_DELETE] = "Delete";
    keyCodeStrings[KeyEvent.VK_PAGE_UP] = "PageUp";
    keyCodeStrings[KeyEvent.VK_PAGE_DOWN] = "PageDown";
    keyCodeStrings[KeyEvent.VK_BACK_SPACE] = "Backspace";
    keyCodeStrings[KeyEvent.VK_TAB] = "Tab";
    keyCodeStrings[KeyEvent.VK_ESCAPE] = "Esc";
    keyCodeStrings[KeyEvent.VK_SPACE] = "Space";
  }

  /** The null accelerator. */
  public static final BAccelerator NULL = new BAccelerator();

  /**
   * Default accelerator is null.
   */
  public static final BAccelerator DEFAULT = NULL;

  /** Static type for class. */
  public static final Type TYPE = Sys.loadType(BAccelerator.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private int modifiers;
  /**
   * Stays zero until a key is parsed or supplied, and parse rejects a result that is still zero.
   */
  private int keyCode;
  /**
   * Only NULL, built by the bare constructor, keeps "null". parse replaces it with the input, and
   * make(int, int) clears it so the text is derived lazily.
   */
  private String string = "null";
}
