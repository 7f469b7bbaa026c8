/*
 * Splits XML text into segments, one per call to nextSegment: whitespace, comment open and close
 * markers, tag punctuation, quote characters, and otherwise a run of characters up to the next
 * whitespace or isSymbol character. Position, lookahead and segment building come from TextParser.
 */
package javax.baja.ui.text.parsers;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

/**
 * XmlParser splits XML text into segments.
 */
public class XmlParser
  extends TextParser
{

  ///////////////////////////////////////////////////////////////
  // TextParser
  ///////////////////////////////////////////////////////////////

  protected Segment nextSegment()
  {
    Segment s;

    // whitespace
    if ((s=parseWhitespace()) != null) return s;

    // start of comment
    int c = current;
    // The two character tests are cheap filters before the full isCurrent match on "<!--".
    if (c=='<' && next=='!' && isCurrent("<!--"))
    {
      return newSegment(11);
    }

    // end of comment
    if (c=='-' && next=='-' && isCurrent("-->"))
    {
      return newSegment(12);
    }

    // < or </
    if (c == '<')
    {
      // "</" is merged into one segment, so a closing tag's opener is a single token.
      if (next == '/') advance();
      advance();
      return newSegment(8);
    }
    if (c == '>')
    {
      advance();
      return newSegment(8);
    }

    // />
    if (c=='/' && next=='>')
    {
      advance();
      advance();
      return newSegment(8);
    }

    // string
    if (c=='"' || c=='\'')
    {
      // Only the quote itself is consumed; the quoted text is scanned by later calls.
      advance();
      return newSegment(9);
    }

    // otherwise consume everything up to whitespace or symbol
    advance();
    while (true)
    {
      c = current;
      if (Character.isWhitespace((char)c) || isSymbol((char)c) || c==-1)
        return newSegment(0, 8);
      advance();
    }
  }

  private boolean isSymbol(char c)
  {
    switch(c)
    {
      case '!':
      case '"':
      case '&':
      case '\'':
      case '(':
      case ')':
      case '*':
      case '+':
      case ',':
      case '-':
      case '.':
      case '/':
      case ':':
      case ';':
      case '<':
      case '=':
      case '>':
      case '@':
      case '[':
      case '\\':
      case ']':
        return true;
    }
    return false;
  }


}
