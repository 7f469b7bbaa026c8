package javax.baja.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * PatternFilter accepts the strings matching a glob pattern:
 * "*" matches any run of characters and "?" any one character;
 * the match is case sensitive.
 */
public class PatternFilter
{
  public PatternFilter(String pattern)
  {
    this.pattern = pattern;
  }

  /**
   * Make a filter of each pattern in a list split by the separators.
   */
  public static PatternFilter[] parseList(String list, String separators)
  {
    List<PatternFilter> acc = new ArrayList<>();
    if (list != null)
    {
      StringTokenizer st = new StringTokenizer(list, separators);
      while (st.hasMoreTokens())
      {
        String p = st.nextToken().trim();
        if (!p.isEmpty()) acc.add(new PatternFilter(p));
      }
    }
    return acc.toArray(new PatternFilter[0]);
  }

  /**
   * True if the whole string matches the pattern.
   */
  public boolean accept(String s)
  {
    if (s == null) return false;
    int p = 0, i = 0, star = -1, mark = 0;
    while (i < s.length())
    {
      if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == s.charAt(i))) { p++; i++; }
      else if (p < pattern.length() && pattern.charAt(p) == '*') { star = p++; mark = i; }
      else if (star >= 0) { p = star + 1; i = ++mark; }
      else return false;
    }
    while (p < pattern.length() && pattern.charAt(p) == '*') p++;
    return p == pattern.length();
  }

  public String toString()
  {
    return pattern;
  }

  private final String pattern;
}
