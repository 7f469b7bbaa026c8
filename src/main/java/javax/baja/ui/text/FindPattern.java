package javax.baja.ui.text;

import javax.baja.ui.BDialog;
import javax.baja.ui.util.UiLexicon;

import com.tridium.ui.BFindPane;

/**
 * FindPattern is a string to find, with whether its case must
 * match, whether it must be a whole word, and whether the search
 * goes on from the top when it reaches the end.
 */
public class FindPattern
{
  public FindPattern(String string, boolean matchCase, boolean matchWord, boolean fromTop)
  {
    this.string = string;
    this.matchCase = matchCase;
    this.matchWord = matchWord;
    this.fromTop = fromTop;
  }

////////////////////////////////////////////////////////////////
// Current
////////////////////////////////////////////////////////////////

  /**
   * The pattern of the last search.
   */
  public static FindPattern getCurrent() { return current; }

  public static void setCurrent(FindPattern pattern) { current = pattern; }

  /**
   * Ask for a pattern in a dialog over the editor; it becomes the
   * current one.  Return null if cancelled.
   */
  public static FindPattern query(BTextEditor editor)
  {
    BFindPane pane = new BFindPane(editor);
    UiLexicon lex = UiLexicon.bajaui();
    int r = BDialog.open(editor, lex.getText("search.find"), pane, 1|2);
    if (r != 1) return null;
    FindPattern p = pane.save();
    setCurrent(p);
    return p;
  }

////////////////////////////////////////////////////////////////
// Match
////////////////////////////////////////////////////////////////

  /**
   * The index of the first match starting in buf[off, off+len), or -1.
   */
  public int findNext(char[] buf, int off, int len)
  {
    int n = string.length();
    if (n == 0) return -1;
    int end = Math.min(buf.length, off + len);
    for (int i=Math.max(0, off); i+n<=end; ++i)
      if (matchesAt(buf, i)) return i;
    return -1;
  }

  /**
   * The index of the last match starting in buf[0, off], or -1.
   */
  public int findPrev(char[] buf, int off, int len)
  {
    int n = string.length();
    if (n == 0) return -1;
    for (int i=Math.min(off, buf.length-n); i>=0; --i)
      if (matchesAt(buf, i)) return i;
    return -1;
  }

  private boolean matchesAt(char[] buf, int i)
  {
    int n = string.length();
    for (int k=0; k<n; ++k)
    {
      char a = buf[i+k], b = string.charAt(k);
      if (a == b) continue;
      if (matchCase || Character.toLowerCase(a) != Character.toLowerCase(b)) return false;
    }
    if (matchWord)
    {
      if (i > 0 && isWordChar(buf[i-1])) return false;
      if (i+n < buf.length && isWordChar(buf[i+n])) return false;
    }
    return true;
  }

  private static boolean isWordChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  public String toString()
  {
    return string + (matchCase ? " case" : "") + (matchWord ? " word" : "") + (fromTop ? " fromTop" : "");
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static FindPattern current = new FindPattern("", false, false, false);

  public final String string;
  public final boolean matchCase;
  public final boolean matchWord;
  public final boolean fromTop;
}
