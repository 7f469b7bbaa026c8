/*
 * Breaks Sedona source into typed segments, one per call to nextSegment, by testing the current
 * and next characters in a fixed order: whitespace, brackets, identifiers and keywords, comment
 * markers, quotes, numbers, then runs of operator characters. Identifiers are scanned by
 * parseIdentifier and relabelled when isKeyword matches them against a table keyed on their first
 * character. The current, next, last and lastLast characters, buffer, segmentStart, advance and
 * newSegment all come from TextParser, so each helper moves the shared position forward and the
 * new segment spans what it consumed.
 */
package javax.baja.ui.text.parsers;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

/**
 * SedonaParser splits Sedona source text into segments.
 */
public class SedonaParser
  extends TextParser
{
  /**
   * The order of tests matters: numbers are tried before the generic symbol run, so "a-1" yields
   * the identifier a followed by the number -1, not a minus symbol.
   */
  protected Segment nextSegment()
  {
    Segment s;
    // A segment comes back only when the text starts with whitespace; otherwise scanning continues
    // below.
    if ((s=parseWhitespace()) != null) return s;

    int c = current;

    // symbols
    if (c=='{' || c=='}' ||
        c=='(' || c==')' ||
        c=='[' || c==']')
    {
      // Each bracket is its own one-character segment, so "((" gives two segments, unlike the
      // merged operator runs at the end.
      advance();
      return newSegment(8);
    }

    // identifier
    if (Character.isJavaIdentifierStart((char)c))
    {
      // A keyword keeps the identifier's offset and length; only the codes change, from (5, 8) to
      // (6, 8).
      s = parseIdentifier();

      // check for keywords
      if (isKeyword(s))
        return new Segment(6, 8, s.offset, s.length);
      else
        return s;
    }

    // single line comment
    if (c == '/' && next == '/')
    {
      // Only the two marker characters are consumed here, not the rest of the line.
      advance(); advance();
      return newSegment(10);
    }

    // traditional comment
    if (c == '*' && next == '*')
    {
      advance(); advance();
      return newSegment(10);
    }
    if (c == '/' && next == '*')
    {
      advance(); advance();
      int state = 16;
      if (current == '*') { advance(); state = 0; }  // /**
      return newSegment(11, state);
    }
    if (c == '*' && next == '/')
    {
      advance(); advance();
      return newSegment(12);
    }

    // string
    if (c=='"' || c=='\'')
    {
      // A quote right after a backslash counts as a quote only if that backslash itself follows
      // another backslash: in \" it falls through to the symbol run below, while in \\" it becomes
      // a one-character segment.
      if (last != '\\' || lastLast == '\\')
      {
        advance();
        return newSegment(9);
      }
    }

    // number
    if (('0'<=c && c<='9') || (c=='-' && '0'<=next && next<='9'))
      return parseNumberLiteral();

    // symbol
    advance();
    while (isSymbol(current) && advance());
    // The first character is always consumed, even when isSymbol rejects it, so any character not
    // matched above still moves the position; following isSymbol characters join it, so "<=" or
    // "&&" is one segment, and the loop also stops once advance() returns false.
    return newSegment(0);
  }

  /**
   * The caller has already checked that the first character can start an identifier, so only
   * continuation characters are tested here.
   */
  private Segment parseIdentifier()
  {
    while (Character.isJavaIdentifierPart((char)current)) advance();
    return newSegment(5, 8);
  }

  /**
   * The switch on the first character narrows the candidates, and letters with no case return
   * false at once, so "zeta" is never compared; it reads buffer at segmentStart, so it relies on
   * segmentStart marking the first character of s.
   */
  private boolean isKeyword(Segment s)
  {
    switch(buffer[segmentStart])
    {
      case 'a':
        if (isKeyword(s, "abstract")) return true;
        if (isKeyword(s, "action")) return true;
        if (isKeyword(s, "assert")) return true;
        break;
      case 'b':
        if (isKeyword(s, "bool")) return true;
        if (isKeyword(s, "break")) return true;
        if (isKeyword(s, "byte")) return true;
        break;
      case 'c':
        if (isKeyword(s, "case")) return true;
        if (isKeyword(s, "class")) return true;
        if (isKeyword(s, "continue")) return true;
        if (isKeyword(s, "const")) return true;
        break;
      case 'd':
        if (isKeyword(s, "default")) return true;
        if (isKeyword(s, "define")) return true;
        if (isKeyword(s, "delete")) return true;
        if (isKeyword(s, "do")) return true;
        if (isKeyword(s, "double")) return true;
        break;
      case 'e':
        if (isKeyword(s, "else")) return true;
        if (isKeyword(s, "enum")) return true;
        if (isKeyword(s, "extends")) return true;
        break;
      case 'f':
        if (isKeyword(s, "false")) return true;
        if (isKeyword(s, "final")) return true;
        if (isKeyword(s, "float")) return true;
        if (isKeyword(s, "for")) return true;
        if (isKeyword(s, "foreach")) return true;
        break;
      case 'g':
        if (isKeyword(s, "goto")) return true;
        break;
      case 'i':
        if (isKeyword(s, "if")) return true;
        if (isKeyword(s, "inline")) return true;
        if (isKeyword(s, "int")) return true;
        if (isKeyword(s, "internal")) return true;
        break;
      case 'l':
        if (isKeyword(s, "long")) return true;
        break;
      case 'n':
        if (isKeyword(s, "native")) return true;
        if (isKeyword(s, "new")) return true;
        if (isKeyword(s, "null")) return true;
        break;
      case 'o':
        if (isKeyword(s, "override")) return true;
        break;
      case 'p':
        if (isKeyword(s, "private")) return true;
        if (isKeyword(s, "property")) return true;
        if (isKeyword(s, "protected")) return true;
        if (isKeyword(s, "public")) return true;
        break;
      case 'r':
        if (isKeyword(s, "return")) return true;
        break;
      case 's':
        if (isKeyword(s, "short")) return true;
        if (isKeyword(s, "static")) return true;
        if (isKeyword(s, "super")) return true;
        if (isKeyword(s, "switch")) return true;
        break;
      case 't':
        if (isKeyword(s, "testonly")) return true;
        if (isKeyword(s, "this")) return true;
        if (isKeyword(s, "true")) return true;
        break;
      case 'v':
        if (isKeyword(s, "void")) return true;
        if (isKeyword(s, "virtual")) return true;
        break;
      case 'w':
        if (isKeyword(s, "while")) return true;
        break;
    }
    return false;
  }

  private boolean isKeyword(Segment s, String match)
  {
    // The length test comes first, so "do" against "double" fails without any character
    // comparison.
    int n = s.length;
    if (n != match.length())
      return false;

    // the first character was already matched by the caller's switch
    char[] buf = buffer;
    int start = segmentStart;
    for (int i=1; i < n; ++i)
      if (match.charAt(i) != buf[start+i])
        return false;
    return true;
  }

  /**
   * The first character, a digit or a leading '-', is consumed before the loop, and "0x" or "0X"
   * is skipped as a prefix: "0x1F" consumes '0', 'x', then '1' and 'F'.
   */
  private Segment parseNumberLiteral()
  {
    // move past number
    advance();

    // hex
    if (last == '0' && (current == 'x' || current == 'X')) advance();

    // consume loop
    while (true)
    {
      int c = current;
      // Hex letters are accepted even without a prefix, which lets "1e-5" through: 'e' is in the
      // a-f range and the '-' is taken because last is 'e'.
      if ( ('0'<=c && c<='9') ||
           ('a'<=c && c<='f') ||
           ('A'<=c && c<='F') ||
           (c=='l' || c=='L') ||
           (c=='.') ||
           (c=='_') ||
           (c=='-' && last=='e'))
      {
        advance();
        continue;
      }
      break;
    }

    return newSegment(4, 8);
  }

  /**
   * '-', '/' and '*' are absent, so they can start a run but never extend one: "=-" splits into
   * "=" and "-".
   */
  private boolean isSymbol(int c)
  {
    switch(c)
    {
      case '!':
      case '#':
      case '%':
      case '&':
      case '+':
      case ',':
      case '.':
      case ':':
      case ';':
      case '<':
      case '=':
      case '>':
      case '?':
      case '@':
      case '\\':
      case '^':
      case '_':
      case '|':
      case '~':
        return true;
    }
    return false;
  }

}
