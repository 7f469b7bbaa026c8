/*
 * Splits CSS-like text into highlighted segments, one token per call to nextSegment, using the
 * cursor state inherited from TextParser (current, next, last, lastLast, buffer, segmentStart) and
 * its advance and newSegment helpers. nextSegment tries its cases in a fixed order: whitespace,
 * bracket and separator characters, words, comment delimiters, quote characters, number-like runs,
 * and finally runs of symbol characters. Words are read whole by parseIdentifier and then tested
 * against three fixed word lists, keyword first, then data value, then identifier, so a word found
 * in more than one list takes the first match. Each word test reads characters starting at
 * segmentStart, so it depends on the word just read still being the open segment.
 */
package javax.baja.ui.text.parsers;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

/**
 * Overrides only nextSegment; every other member here is a private helper it calls, and all cursor
 * state comes from TextParser.
 */
public class CssParser extends TextParser
{
  /**
   * Returns one segment that starts at the current position. The branch order matters: letters a–f
   * and A–F are Java identifier starts, so they reach the word branch before the number test ever
   * sees them, and '/' or '*' only start a comment segment when paired with the right next
   * character.
   */
  @Override
  protected Segment nextSegment()
  {
    // Whitespace is tried before anything else; a non-null result is returned as is, otherwise the
    // character tests below run.
    Segment ws = parseWhitespace();
    if (ws != null) return ws;

    // Copy of the character under the cursor; advance changes current, so every test below
    // compares against this copy.
    int c = current;

    // Each bracket character becomes a one-character segment with code 8; the next three tests do
    // the same for parentheses, square brackets, ',' and ';'.
    if (c == '{' || c == '}')
    { advance();  return newSegment(8); }

    if (c == '(' || c == ')')
    { advance();  return newSegment(8); }

    if (c == '[' || c == ']')
    { advance();  return newSegment(8); }

    // ',' and ';' are also in isSymbol, but only when they start a segment do they stand alone
    // here; after another symbol they are merged into that run, e.g. ":;" becomes one segment from
    // the generic branch.
    if (c == ',' || c == ';')
    { advance();  return newSegment(8); }

    // identifier or keyword
    if (Character.isJavaIdentifierStart((char)c))
    {
      // parseIdentifier consumes the whole word including any '-', ':' and ';', so "font-size:"
      // and "bold;" each arrive as a single segment.
      Segment seg = parseIdentifier();
      // A word listed both as keyword and identifier, such as "div" or "body", gets code 6 because
      // this test runs first; the segment is rebuilt with seg's offset and length and first code
      // 6.
      if (isKeyword(seg))
        return new Segment(6, 8, seg.offset, seg.length);
      // Data values only match with their trailing ';', so "bold;" gets code 4 while a bare "bold"
      // falls through to the identifier test.
      if (isDataValue(seg))
        return new Segment(4, 8, seg.offset, seg.length);
      // Bare names such as "color" land here with code 5, while "color:" already matched the
      // keyword list.
      if (isIdentifier(seg))
        return new Segment(5, 8, seg.offset, seg.length);
      // Words on none of the lists keep the segment from parseIdentifier, e.g. "px" without a
      // semicolon, or any word starting with an uppercase letter, since the list lookups only have
      // lowercase cases.
      return seg;
    }

    // comments
    if (c == '/' && next == '*')
    {
      int mods = 16;
      // The two advances put "/" and "*" into one segment; only the opener is consumed here, and
      // the comment text after it is split by later calls like any other text.
      advance();
      advance();
      if (current == '*') { mods = 0; advance(); }
      return newSegment(11, mods);
    }

    if (c == '*' && next == '/')
    {
      advance();
      advance();
      return newSegment(12);
    }

    // string literals
    if ( (c == '"' || c == '\'') && ((last != '\\') || (lastLast == '\\')) )
    {
      // Only the quote itself is consumed, as a one-character segment with code 9; the string's
      // contents come back from later calls. The test above skips a quote whose preceding
      // character is a backslash unless that backslash was itself preceded by one, e.g. \" is
      // skipped here but \\" is accepted; a skipped quote is picked up by the generic branch as a
      // code 0 segment.
      advance(); // skip quote
      return newSegment(9);
    }

    // Letters a–f and A–F never get this far because the word branch took them, so in practice a
    // number starts with a digit, '#', or a '.' or '-' directly followed by a digit; "-2" enters
    // here while "-x" does not.
    if (('0' <= c && c <= '9') ||
        ('a' <= c && c <= 'f') ||
        ('A' <= c && c <= 'F') ||
        (c == '#') ||
        (c == '.' && ('0' <= next && next <= '9')) ||
        (c == '-' && ('0' <= next && next <= '9')))
      return parseNumberLiteral();

    // otherwise treat as generic symbol sequences
    advance();
    // The unconditional advance just before this loop consumes the first character whatever it is
    // (a lone '/', '-', '*', a skipped quote or any character no branch claimed), so every call
    // moves the cursor forward. The loop then appends following symbol characters, e.g. ":>"
    // becomes one segment while "!important" yields "!" alone and "@media" yields "@".
    while(isSymbol(current))
    {
      // The run also ends when advance returns false; without this, a cursor that no longer moves
      // would leave current a symbol and the loop would not end.
      if (!advance()) break;
    }
    // Code 0 marks the catch-all segment for any run no earlier branch claimed.
    return newSegment(0);
  }

  /**
   * Reads a word from the current position up to the first character that is neither a Java
   * identifier part nor '-', ':' or ';'. The starting character already passed
   * isJavaIdentifierStart, which also makes it an identifier part, so the loop consumes it too.
   */
  private Segment parseIdentifier()
  {
    while(true)
    {
      // Keeping ':' and ';' inside the word is what lets the keyword and data-value lists match
      // entries like "margin:" and "solid;"; digits also continue a word, so "h1" stays whole.
      if (Character.isJavaIdentifierPart((char)current)
        || current == '-' || current == ':' || current == ';')
      {
        advance();
        continue;
      }
      break;
    }
    // The segment runs from segmentStart to the cursor and carries codes 5 and 8; nextSegment
    // either returns it as is or rebuilds it with another first code.
    return newSegment(5, 8);
  }

  /**
   * Tests the word against fourteen fixed values, each including its ';'. The comparison is exact
   * and case-sensitive, so "Bold;" does not match, and "bold ;" never reaches here as one word
   * because the space ends it before the ';'.
   */
  private boolean isDataValue(Segment seg)
  {
    if (isKeyword(seg, "bold;"))
      return true;
    if (isKeyword(seg, "bolder;"))
      return true;
    if (isKeyword(seg, "center;"))
      return true;
    if (isKeyword(seg, "em;"))
      return true;
    if (isKeyword(seg, "in;"))
      return true;
    if (isKeyword(seg, "italic;"))
      return true;
    if (isKeyword(seg, "large;"))
      return true;
    if (isKeyword(seg, "left;"))
      return true;
    if (isKeyword(seg, "medium;"))
        return true;
    if (isKeyword(seg, "monospace;"))
        return true;
    if (isKeyword(seg, "px;"))
        return true;
    // "sans-serif;" can match because parseIdentifier keeps the '-' and the ';' in the same word.
    if (isKeyword(seg, "sans-serif;"))
      return true;
    if (isKeyword(seg, "serif;"))
      return true;
    if (isKeyword(seg, "solid;"))
      return true;
    return false;
  }

  /**
   * Looks the word up in the keyword list, choosing a group by its first character so only entries
   * with that first letter are compared. Most entries end in ':' and so only match a word read
   * together with its colon, such as "width:"; a few bare names such as "a", "body" or "div" match
   * on their own.
   */
  private boolean isKeyword(Segment seg)
  {
    // The first character comes from buffer at segmentStart; any first character without a case,
    // including uppercase letters, '_', '$' and 'g', 'j', 'k', 'y', 'z', reaches the final return
    // false.
    switch(buffer[segmentStart])
    {


      // Within a case the entries are tried top to bottom and the first equal one returns true;
      // the order inside a case only changes how many comparisons run, not the answer.
      case 'a':
        if (isKeyword(seg, "a")) return true;
        if (isKeyword(seg, "abbr:")) return true;
        if (isKeyword(seg, "above:")) return true;
        if (isKeyword(seg, "acronym:")) return true;
        if (isKeyword(seg, "address:")) return true;
        if (isKeyword(seg, "applet:")) return true;
        if (isKeyword(seg, "array:")) return true;
        if (isKeyword(seg, "area:")) return true;
        if (isKeyword(seg, "abbr:")) return true;
        if (isKeyword(seg, "accept-charset:")) return true;
        if (isKeyword(seg, "accept:")) return true;
        if (isKeyword(seg, "accesskey:")) return true;
        if (isKeyword(seg, "action:")) return true;
        if (isKeyword(seg, "align:")) return true;
        if (isKeyword(seg, "alink:")) return true;
        if (isKeyword(seg, "alt:")) return true;
        if (isKeyword(seg, "archive:")) return true;
        if (isKeyword(seg, "axis:")) return true;
        return false;

      case 'b':
        if (isKeyword(seg, "b")) return true;
        if (isKeyword(seg, "base")) return true;
        if (isKeyword(seg, "basefont")) return true;
        if (isKeyword(seg, "bdo:")) return true;
        if (isKeyword(seg, "bbsound:")) return true;
        if (isKeyword(seg, "big:")) return true;
        if (isKeyword(seg, "blink:")) return true;
        if (isKeyword(seg, "blockquote:")) return true;
        if (isKeyword(seg, "body")) return true;
        if (isKeyword(seg, "br")) return true;
        if (isKeyword(seg, "button:")) return true;

        if (isKeyword(seg, "background:")) return true;
        if (isKeyword(seg, "behavior:")) return true;
        if (isKeyword(seg, "below:")) return true;
        if (isKeyword(seg, "bgcolor:")) return true;
        if (isKeyword(seg, "border:")) return true;
        // "border-top:" matches as one word because parseIdentifier keeps both '-' and ':'; the
        // same text without the colon finds no entry in any list and keeps parseIdentifier's own
        // segment.
        if (isKeyword(seg, "border-top:")) return true;
        if (isKeyword(seg, "border-left:")) return true;
        if (isKeyword(seg, "border-right:")) return true;
        if (isKeyword(seg, "border-bottom:")) return true;
        if (isKeyword(seg, "border-color:")) return true;
        if (isKeyword(seg, "border-width:")) return true;
        return false;

      case 'c':
        if (isKeyword(seg, "caption:")) return true;
        if (isKeyword(seg, "center:")) return true;
        if (isKeyword(seg, "cite:")) return true;
        if (isKeyword(seg, "code:")) return true;
        if (isKeyword(seg, "col:")) return true;
        if (isKeyword(seg, "colgroup:")) return true;
        if (isKeyword(seg, "command:")) return true;
        if (isKeyword(seg, "comment:")) return true;

        if (isKeyword(seg, "cellpadding:")) return true;
        if (isKeyword(seg, "cellspacing:")) return true;
        if (isKeyword(seg, "char:")) return true;
        if (isKeyword(seg, "charoff:")) return true;
        if (isKeyword(seg, "charset:")) return true;
        if (isKeyword(seg, "checked:")) return true;
        if (isKeyword(seg, "cite:")) return true;
        if (isKeyword(seg, "class:")) return true;
        if (isKeyword(seg, "classid:")) return true;
        if (isKeyword(seg, "clear:")) return true;
        if (isKeyword(seg, "codebase:")) return true;
        if (isKeyword(seg, "codetype:")) return true;
        if (isKeyword(seg, "color:")) return true;
        if (isKeyword(seg, "cols:")) return true;
        if (isKeyword(seg, "colspan:")) return true;
        if (isKeyword(seg, "compact:")) return true;
        if (isKeyword(seg, "content:")) return true;
        if (isKeyword(seg, "coords:")) return true;
        return false;

      case 'd':
        if (isKeyword(seg, "dd:")) return true;
        if (isKeyword(seg, "del:")) return true;
        if (isKeyword(seg, "dfn:")) return true;
        if (isKeyword(seg, "dir:")) return true;
        if (isKeyword(seg, "div")) return true;
        if (isKeyword(seg, "dl")) return true;
        if (isKeyword(seg, "dt")) return true;
        if (isKeyword(seg, "data:")) return true;
        if (isKeyword(seg, "datetime:")) return true;
        if (isKeyword(seg, "declare:")) return true;
        if (isKeyword(seg, "defer:")) return true;
        if (isKeyword(seg, "disabled:")) return true;
        return false;

      case 'e':
        if (isKeyword(seg, "em")) return true;
        if (isKeyword(seg, "embed:")) return true;
        if (isKeyword(seg, "envar:")) return true;

        if (isKeyword(seg, "enctype:")) return true;
        return false;

      case 'f':
        if (isKeyword(seg, "family:")) return true;
        if (isKeyword(seg, "fieldset:")) return true;
        if (isKeyword(seg, "filename:")) return true;
        if (isKeyword(seg, "fig:")) return true;
        if (isKeyword(seg, "font:")) return true;
        if (isKeyword(seg, "font-size:")) return true;
        if (isKeyword(seg, "font-family:")) return true;
        if (isKeyword(seg, "font-weight:")) return true;
        if (isKeyword(seg, "form:")) return true;
        if (isKeyword(seg, "frame:")) return true;
        if (isKeyword(seg, "frameset:")) return true;
        if (isKeyword(seg, "face:")) return true;
        if (isKeyword(seg, "for:")) return true;
        if (isKeyword(seg, "frameborder:")) return true;
        if (isKeyword(seg, "framespacing:")) return true;

        return false;

      case 'h':
        // "h1" through "h6" are bare entries, so a heading selector gets the keyword code without
        // any colon.
        if (isKeyword(seg, "h1")) return true;
        if (isKeyword(seg, "h2")) return true;
        if (isKeyword(seg, "h3")) return true;
        if (isKeyword(seg, "h4")) return true;
        if (isKeyword(seg, "h5")) return true;
        if (isKeyword(seg, "h6")) return true;
        if (isKeyword(seg, "head")) return true;
        if (isKeyword(seg, "hr")) return true;
        if (isKeyword(seg, "html")) return true;

        if (isKeyword(seg, "headers:")) return true;
        if (isKeyword(seg, "height:")) return true;
        if (isKeyword(seg, "hidden:")) return true;
        if (isKeyword(seg, "href:")) return true;
        if (isKeyword(seg, "hreflang:")) return true;
        if (isKeyword(seg, "hspace:")) return true;
        if (isKeyword(seg, "http-equiv:")) return true;
        return false;

      case 'i':
        // The single letter only matches here as "i:", so a bare "i" is left for isIdentifier.
        if (isKeyword(seg, "i:")) return true;
        if (isKeyword(seg, "iframe:")) return true;
        if (isKeyword(seg, "ilayer:")) return true;
        if (isKeyword(seg, "img")) return true;
        if (isKeyword(seg, "input:")) return true;
        if (isKeyword(seg, "ins:")) return true;
        if (isKeyword(seg, "isindex:")) return true;
        if (isKeyword(seg, "id")) return true;
        if (isKeyword(seg, "ismap:")) return true;
        return false;

      case 'l':
        if (isKeyword(seg, "label:")) return true;
        if (isKeyword(seg, "layer:")) return true;
        if (isKeyword(seg, "left:")) return true;
        if (isKeyword(seg, "legend:")) return true;
        if (isKeyword(seg, "li")) return true;
        if (isKeyword(seg, "link")) return true;
        if (isKeyword(seg, "listing:")) return true;

        if (isKeyword(seg, "lang:")) return true;
        if (isKeyword(seg, "language:")) return true;
        if (isKeyword(seg, "loop:")) return true;
        if (isKeyword(seg, "longdesc:")) return true;
        return false;

      case 'm':
        if (isKeyword(seg, "map:")) return true;
        if (isKeyword(seg, "marquee:")) return true;
        if (isKeyword(seg, "menu:")) return true;
        if (isKeyword(seg, "meta:")) return true;
        if (isKeyword(seg, "multicol:")) return true;

        if (isKeyword(seg, "mailto:")) return true;
        if (isKeyword(seg, "margin:")) return true;
        if (isKeyword(seg, "marginheight:")) return true;
        if (isKeyword(seg, "marginwidth:")) return true;
        if (isKeyword(seg, "maxlength:")) return true;
        if (isKeyword(seg, "media:")) return true;
        if (isKeyword(seg, "method:")) return true;
        if (isKeyword(seg, "multiple:")) return true;
        return false;

      case 'n':
        if (isKeyword(seg, "nextid:")) return true;
        if (isKeyword(seg, "nobr:")) return true;
        if (isKeyword(seg, "noframes:")) return true;
        if (isKeyword(seg, "nolayer:")) return true;
        if (isKeyword(seg, "note:")) return true;
        if (isKeyword(seg, "noscript:")) return true;

        if (isKeyword(seg, "name:")) return true;
        if (isKeyword(seg, "nohref:")) return true;
        if (isKeyword(seg, "noresize:")) return true;
        if (isKeyword(seg, "noshade:")) return true;
        return false;

      case 'o':
        if (isKeyword(seg, "object:")) return true;
        if (isKeyword(seg, "ol")) return true;
        if (isKeyword(seg, "option:")) return true;
        if (isKeyword(seg, "optgroup:")) return true;
        if (isKeyword(seg, "object")) return true;

        if (isKeyword(seg, "onblur:")) return true;
        if (isKeyword(seg, "onchange:")) return true;
        if (isKeyword(seg, "onfocus:")) return true;
        if (isKeyword(seg, "onkeydown:")) return true;
        if (isKeyword(seg, "onkeypress:")) return true;
        if (isKeyword(seg, "onkeyup:")) return true;
        if (isKeyword(seg, "onload:")) return true;
        if (isKeyword(seg, "onreset:")) return true;
        if (isKeyword(seg, "onselect:")) return true;
        if (isKeyword(seg, "onsubmit:")) return true;
        if (isKeyword(seg, "onunload:")) return true;
        if (isKeyword(seg, "onclick:")) return true;
        if (isKeyword(seg, "ondblclick:")) return true;
        if (isKeyword(seg, "onmousedown:")) return true;
        if (isKeyword(seg, "onmousemove:")) return true;
        if (isKeyword(seg, "onmouseout:")) return true;
        if (isKeyword(seg, "onmouseover:")) return true;
        if (isKeyword(seg, "onmouseup:")) return true;
        return false;

      case 'p':
        if (isKeyword(seg, "p")) return true;
        if (isKeyword(seg, "padding:")) return true;
        if (isKeyword(seg, "padding-top:")) return true;
        if (isKeyword(seg, "padding-left:")) return true;
        if (isKeyword(seg, "padding-right:")) return true;
        if (isKeyword(seg, "padding-bottom:")) return true;
        if (isKeyword(seg, "param:")) return true;
        if (isKeyword(seg, "pre")) return true;
        if (isKeyword(seg, "profile:")) return true;
        if (isKeyword(seg, "prompt:")) return true;
        return false;

      case 'q':
        if (isKeyword(seg, "q:")) return true;
        if (isKeyword(seg, "quote:")) return true;
        return false;

      case 'r':
        if (isKeyword(seg, "range:")) return true;
        if (isKeyword(seg, "root:")) return true;
        if (isKeyword(seg, "readonly:")) return true;
        if (isKeyword(seg, "rel:")) return true;
        if (isKeyword(seg, "rev:")) return true;
        if (isKeyword(seg, "right:")) return true;
        if (isKeyword(seg, "rows")) return true;
        if (isKeyword(seg, "rowspan")) return true;
        if (isKeyword(seg, "rules:")) return true;
        return false;

      case 's':
        if (isKeyword(seg, "s:")) return true;
        if (isKeyword(seg, "samp:")) return true;
        if (isKeyword(seg, "script:")) return true;
        if (isKeyword(seg, "select:")) return true;
        if (isKeyword(seg, "small:")) return true;
        if (isKeyword(seg, "sound:")) return true;
        if (isKeyword(seg, "spacer:")) return true;
        if (isKeyword(seg, "span")) return true;
        if (isKeyword(seg, "sqrt:")) return true;
        if (isKeyword(seg, "strike:")) return true;
        if (isKeyword(seg, "strong:")) return true;
        if (isKeyword(seg, "style:")) return true;
        if (isKeyword(seg, "sub:")) return true;
        if (isKeyword(seg, "sup:")) return true;
        if (isKeyword(seg, "scheme:")) return true;
        if (isKeyword(seg, "scope:")) return true;
        if (isKeyword(seg, "scrolling:")) return true;
        if (isKeyword(seg, "selected:")) return true;
        if (isKeyword(seg, "shape:")) return true;
        if (isKeyword(seg, "size:")) return true;
        if (isKeyword(seg, "src:")) return true;
        if (isKeyword(seg, "standby:")) return true;
        if (isKeyword(seg, "start:")) return true;
        if (isKeyword(seg, "summary:")) return true;
        return false;

      case 't':
        if (isKeyword(seg, "table")) return true;
        if (isKeyword(seg, "tbody")) return true;
        if (isKeyword(seg, "td")) return true;
        if (isKeyword(seg, "text:")) return true;
        if (isKeyword(seg, "text-align:")) return true;
        if (isKeyword(seg, "textarea:")) return true;
        if (isKeyword(seg, "tfoot")) return true;
        if (isKeyword(seg, "th")) return true;
        if (isKeyword(seg, "thead")) return true;
        if (isKeyword(seg, "title")) return true;
        if (isKeyword(seg, "tr")) return true;
        if (isKeyword(seg, "tt")) return true;
        if (isKeyword(seg, "tabindex:")) return true;
        if (isKeyword(seg, "target:")) return true;
        if (isKeyword(seg, "topmargin:")) return true;
        if (isKeyword(seg, "type:")) return true;
         return false;

      case 'u':
        if (isKeyword(seg, "u")) return true;
        if (isKeyword(seg, "ul")) return true;
        if (isKeyword(seg, "url")) return true;
        if (isKeyword(seg, "usemap:")) return true;
        return false;

      case 'v':
        if (isKeyword(seg, "var:")) return true;
        if (isKeyword(seg, "valign:")) return true;
        if (isKeyword(seg, "value:")) return true;
        if (isKeyword(seg, "valuetype:")) return true;
        if (isKeyword(seg, "version:")) return true;
        if (isKeyword(seg, "vlink:")) return true;
        if (isKeyword(seg, "vspace:")) return true;
        return false;

      case 'w':
        if (isKeyword(seg, "wbr:")) return true;
        if (isKeyword(seg, "weight:")) return true;
        if (isKeyword(seg, "width:")) return true;
        return false;

      case 'x':
        if (isKeyword(seg, "xmp:")) return true;
        return false;
    }
    // Reached only for first characters with no case above; each case ends in its own return, so
    // none falls through to this line.
    return false;
  }

  /**
   * Same first-letter lookup as the keyword list, but with bare names and no colons. It only runs
   * after the keyword and data-value tests fail, and a match makes nextSegment rebuild the segment
   * with code 5.
   */
  private boolean isIdentifier(Segment seg)
  {
    // Same dispatch on the character at segmentStart as isKeyword, with the same letters missing,
    // so words starting with an uppercase letter or with g, j, k, y or z never match.
    switch(buffer[segmentStart])
    {

      case 'a':
        if (isKeyword(seg, "a")) return true;
        if (isKeyword(seg, "abbr")) return true;
        if (isKeyword(seg, "above")) return true;
        if (isKeyword(seg, "acronym")) return true;
        if (isKeyword(seg, "address")) return true;
        if (isKeyword(seg, "applet")) return true;
        if (isKeyword(seg, "array")) return true;
        if (isKeyword(seg, "area")) return true;
        if (isKeyword(seg, "abbr")) return true;
        if (isKeyword(seg, "accept-charset")) return true;
        if (isKeyword(seg, "accept")) return true;
        if (isKeyword(seg, "accesskey")) return true;
        if (isKeyword(seg, "action")) return true;
        if (isKeyword(seg, "align")) return true;
        if (isKeyword(seg, "alink")) return true;
        if (isKeyword(seg, "alt")) return true;
        if (isKeyword(seg, "archive")) return true;
        if (isKeyword(seg, "axis")) return true;
        return false;

      case 'b':
        if (isKeyword(seg, "b")) return true;
        if (isKeyword(seg, "base")) return true;
        if (isKeyword(seg, "basefont")) return true;
        if (isKeyword(seg, "bdo")) return true;
        if (isKeyword(seg, "bbsound")) return true;
        if (isKeyword(seg, "big")) return true;
        if (isKeyword(seg, "blink")) return true;
        if (isKeyword(seg, "blockquote")) return true;
        if (isKeyword(seg, "body")) return true;
        if (isKeyword(seg, "br")) return true;
        if (isKeyword(seg, "button")) return true;

        if (isKeyword(seg, "background")) return true;
        if (isKeyword(seg, "behavior")) return true;
        if (isKeyword(seg, "below")) return true;
        if (isKeyword(seg, "bgcolor")) return true;
        if (isKeyword(seg, "border")) return true;
        if (isKeyword(seg, "border-color")) return true;
        if (isKeyword(seg, "border-width")) return true;
        return false;

      case 'c':
        if (isKeyword(seg, "caption")) return true;
        if (isKeyword(seg, "center")) return true;
        if (isKeyword(seg, "cite")) return true;
        if (isKeyword(seg, "code")) return true;
        if (isKeyword(seg, "col")) return true;
        if (isKeyword(seg, "colgroup")) return true;
        if (isKeyword(seg, "command")) return true;
        if (isKeyword(seg, "comment")) return true;

        if (isKeyword(seg, "cellpadding")) return true;
        if (isKeyword(seg, "cellspacing")) return true;
        if (isKeyword(seg, "char")) return true;
        if (isKeyword(seg, "charoff")) return true;
        if (isKeyword(seg, "charset")) return true;
        if (isKeyword(seg, "checked")) return true;
        if (isKeyword(seg, "cite")) return true;
        if (isKeyword(seg, "class")) return true;
        if (isKeyword(seg, "classid")) return true;
        if (isKeyword(seg, "clear")) return true;
        if (isKeyword(seg, "codebase")) return true;
        if (isKeyword(seg, "codetype")) return true;
        if (isKeyword(seg, "color")) return true;
        if (isKeyword(seg, "cols")) return true;
        if (isKeyword(seg, "colspan")) return true;
        if (isKeyword(seg, "compact")) return true;
        if (isKeyword(seg, "content")) return true;
        if (isKeyword(seg, "coords")) return true;
        return false;

      case 'd':
        if (isKeyword(seg, "dd")) return true;
        if (isKeyword(seg, "del")) return true;
        if (isKeyword(seg, "dfn")) return true;
        if (isKeyword(seg, "dir")) return true;
        if (isKeyword(seg, "div")) return true;
        if (isKeyword(seg, "dl")) return true;
        if (isKeyword(seg, "dt")) return true;
        if (isKeyword(seg, "data")) return true;
        if (isKeyword(seg, "datetime")) return true;
        if (isKeyword(seg, "declare")) return true;
        if (isKeyword(seg, "defer")) return true;
        if (isKeyword(seg, "disabled")) return true;
        return false;

      case 'e':
        if (isKeyword(seg, "em")) return true;
        if (isKeyword(seg, "embed")) return true;
        if (isKeyword(seg, "envar")) return true;

        if (isKeyword(seg, "enctype")) return true;
        return false;

      case 'f':
        if (isKeyword(seg, "family")) return true;
        if (isKeyword(seg, "fieldset")) return true;
        if (isKeyword(seg, "filename")) return true;
        if (isKeyword(seg, "fig")) return true;
        if (isKeyword(seg, "font")) return true;
        if (isKeyword(seg, "font-size")) return true;
        if (isKeyword(seg, "form")) return true;
        if (isKeyword(seg, "frame")) return true;
        if (isKeyword(seg, "frameset")) return true;
        if (isKeyword(seg, "face")) return true;
        if (isKeyword(seg, "for")) return true;
        if (isKeyword(seg, "frameborder")) return true;
        if (isKeyword(seg, "framespacing")) return true;

        return false;

      case 'h':
        if (isKeyword(seg, "h1")) return true;
        if (isKeyword(seg, "h2")) return true;
        if (isKeyword(seg, "h3")) return true;
        if (isKeyword(seg, "h4")) return true;
        if (isKeyword(seg, "h5")) return true;
        if (isKeyword(seg, "h6")) return true;
        if (isKeyword(seg, "head")) return true;
        if (isKeyword(seg, "hr")) return true;
        if (isKeyword(seg, "html")) return true;

        if (isKeyword(seg, "headers")) return true;
        if (isKeyword(seg, "height")) return true;
        if (isKeyword(seg, "hidden")) return true;
        if (isKeyword(seg, "href")) return true;
        if (isKeyword(seg, "hreflang")) return true;
        if (isKeyword(seg, "hspace")) return true;
        if (isKeyword(seg, "http-equiv")) return true;
        return false;

      case 'i':
        if (isKeyword(seg, "i")) return true;
        if (isKeyword(seg, "iframe")) return true;
        if (isKeyword(seg, "ilayer")) return true;
        if (isKeyword(seg, "img")) return true;
        if (isKeyword(seg, "input")) return true;
        if (isKeyword(seg, "ins")) return true;
        if (isKeyword(seg, "isindex")) return true;
        if (isKeyword(seg, "id")) return true;
        if (isKeyword(seg, "ismap")) return true;
        return false;

      case 'l':
        if (isKeyword(seg, "label")) return true;
        if (isKeyword(seg, "layer")) return true;
        if (isKeyword(seg, "left")) return true;
        if (isKeyword(seg, "legend")) return true;
        if (isKeyword(seg, "li")) return true;
        if (isKeyword(seg, "link")) return true;
        if (isKeyword(seg, "listing")) return true;

        if (isKeyword(seg, "lang")) return true;
        if (isKeyword(seg, "language")) return true;
        if (isKeyword(seg, "loop")) return true;
        if (isKeyword(seg, "longdesc")) return true;
        return false;

      case 'm':
        if (isKeyword(seg, "map")) return true;
        if (isKeyword(seg, "marquee")) return true;
        if (isKeyword(seg, "menu")) return true;
        if (isKeyword(seg, "meta")) return true;
        if (isKeyword(seg, "multicol")) return true;

        if (isKeyword(seg, "mailto")) return true;
        if (isKeyword(seg, "margin")) return true;
        if (isKeyword(seg, "marginheight")) return true;
        if (isKeyword(seg, "marginwidth")) return true;
        if (isKeyword(seg, "maxlength")) return true;
        if (isKeyword(seg, "media")) return true;
        if (isKeyword(seg, "method")) return true;
        if (isKeyword(seg, "multiple")) return true;
        return false;

      case 'n':
        if (isKeyword(seg, "nextid")) return true;
        if (isKeyword(seg, "nobr")) return true;
        if (isKeyword(seg, "noframes")) return true;
        if (isKeyword(seg, "nolayer")) return true;
        if (isKeyword(seg, "note")) return true;
        if (isKeyword(seg, "noscript")) return true;

        if (isKeyword(seg, "name")) return true;
        if (isKeyword(seg, "nohref")) return true;
        if (isKeyword(seg, "noresize")) return true;
        if (isKeyword(seg, "noshade")) return true;
        return false;

      case 'o':
        if (isKeyword(seg, "object")) return true;
        if (isKeyword(seg, "ol")) return true;
        if (isKeyword(seg, "option")) return true;
        if (isKeyword(seg, "optgroup")) return true;
        if (isKeyword(seg, "object")) return true;

        if (isKeyword(seg, "onblur")) return true;
        if (isKeyword(seg, "onchange")) return true;
        if (isKeyword(seg, "onfocus")) return true;
        if (isKeyword(seg, "onkeydown")) return true;
        if (isKeyword(seg, "onkeypress")) return true;
        if (isKeyword(seg, "onkeyup")) return true;
        if (isKeyword(seg, "onload")) return true;
        if (isKeyword(seg, "onreset")) return true;
        if (isKeyword(seg, "onselect")) return true;
        if (isKeyword(seg, "onsubmit")) return true;
        if (isKeyword(seg, "onunload")) return true;
        if (isKeyword(seg, "onclick")) return true;
        if (isKeyword(seg, "ondblclick")) return true;
        if (isKeyword(seg, "onmousedown")) return true;
        if (isKeyword(seg, "onmousemove")) return true;
        if (isKeyword(seg, "onmouseout")) return true;
        if (isKeyword(seg, "onmouseover")) return true;
        if (isKeyword(seg, "onmouseup")) return true;
        return false;

      case 'p':
        if (isKeyword(seg, "p")) return true;
        if (isKeyword(seg, "padding-left")) return true;
        if (isKeyword(seg, "param")) return true;
        if (isKeyword(seg, "pre")) return true;
        if (isKeyword(seg, "profile")) return true;
        if (isKeyword(seg, "prompt")) return true;
        return false;

      case 'q':
        if (isKeyword(seg, "q")) return true;
        if (isKeyword(seg, "quote")) return true;
        return false;

      case 'r':
        if (isKeyword(seg, "range")) return true;
        if (isKeyword(seg, "root")) return true;
        if (isKeyword(seg, "readonly")) return true;
        if (isKeyword(seg, "rel")) return true;
        if (isKeyword(seg, "rev")) return true;
        if (isKeyword(seg, "right")) return true;
        if (isKeyword(seg, "rows")) return true;
        if (isKeyword(seg, "rowspan")) return true;
        if (isKeyword(seg, "rules")) return true;
        return false;

      case 's':
        if (isKeyword(seg, "s")) return true;
        if (isKeyword(seg, "samp")) return true;
        if (isKeyword(seg, "script")) return true;
        if (isKeyword(seg, "select")) return true;
        if (isKeyword(seg, "small")) return true;
        if (isKeyword(seg, "sound")) return true;
        if (isKeyword(seg, "spacer")) return true;
        if (isKeyword(seg, "span")) return true;
        if (isKeyword(seg, "sqrt")) return true;
        if (isKeyword(seg, "strike")) return true;
        if (isKeyword(seg, "strong")) return true;
        if (isKeyword(seg, "style")) return true;
        if (isKeyword(seg, "sub")) return true;
        if (isKeyword(seg, "sup")) return true;
        if (isKeyword(seg, "scheme")) return true;
        if (isKeyword(seg, "scope")) return true;
        if (isKeyword(seg, "scrolling")) return true;
        if (isKeyword(seg, "selected")) return true;
        if (isKeyword(seg, "shape")) return true;
        if (isKeyword(seg, "size")) return true;
        if (isKeyword(seg, "src")) return true;
        if (isKeyword(seg, "standby")) return true;
        if (isKeyword(seg, "start")) return true;
        if (isKeyword(seg, "summary")) return true;
        return false;

      case 't':
        if (isKeyword(seg, "table")) return true;
        if (isKeyword(seg, "tbody")) return true;
        if (isKeyword(seg, "td")) return true;
        if (isKeyword(seg, "text")) return true;
        // "text-align" matches as a single word because parseIdentifier keeps the '-'.
        if (isKeyword(seg, "text-align")) return true;
        if (isKeyword(seg, "textarea")) return true;
        if (isKeyword(seg, "tfoot")) return true;
        if (isKeyword(seg, "th")) return true;
        if (isKeyword(seg, "thead")) return true;
        if (isKeyword(seg, "title")) return true;
        if (isKeyword(seg, "tr")) return true;
        if (isKeyword(seg, "tt")) return true;
        if (isKeyword(seg, "tabindex")) return true;
        if (isKeyword(seg, "target")) return true;
        if (isKeyword(seg, "topmargin")) return true;
        if (isKeyword(seg, "type")) return true;
         return false;

      case 'u':
        if (isKeyword(seg, "u")) return true;
        if (isKeyword(seg, "ul")) return true;
        if (isKeyword(seg, "url")) return true;
        if (isKeyword(seg, "usemap")) return true;
        return false;

      case 'v':
        if (isKeyword(seg, "var")) return true;
        if (isKeyword(seg, "valign")) return true;
        if (isKeyword(seg, "value")) return true;
        if (isKeyword(seg, "valuetype")) return true;
        if (isKeyword(seg, "version")) return true;
        if (isKeyword(seg, "vlink")) return true;
        if (isKeyword(seg, "vspace")) return true;
        return false;

      case 'w':
        if (isKeyword(seg, "wbr")) return true;
        if (isKeyword(seg, "weight")) return true;
        if (isKeyword(seg, "width")) return true;
        return false;

      case 'x':
        if (isKeyword(seg, "xmp")) return true;
        return false;
    }
    // Reached only for first characters that have no case above.
    return false;
  }


  /**
   * Compares the word with s exactly: lengths first, then each character in order, case-sensitive.
   * The length comes from seg but the characters come from buffer at segmentStart, so it relies on
   * segmentStart still marking the word parseIdentifier just read; nextSegment runs all its list
   * tests right after reading the word, with no advance in between.
   */
  private boolean isKeyword(Segment seg, String s)
  {
    int len = seg.length;
    // Checking the length first means a prefix never matches, e.g. "border" against
    // "border-color", and keeps the loop below within the word's characters.
    if (len != s.length())
      return false;
    char[] buf = buffer;
    int off = segmentStart;
    // compare every character, including the first
    for(int i=0; i<len; ++i)
    {
      // The first differing character ends the test: "col" against "cite" fails on length, while
      // "col:" against "cols" fails at the fourth character, ':' against 's'.
      if (s.charAt(i) != buf[off + i]) return false;
    }


    // Reached only when every one of the len characters was equal.
    return true;
  }

  /**
   * Reads a number-like run and returns it with codes 4 and 8, the same first code that data
   * values get.
   */
  private Segment parseNumberLiteral()
  {
    // The first character is consumed without a test because nextSegment has already checked it,
    // which is how a leading '-' gets in even though the loop only accepts '-' right after an 'e'.
    advance();
    while(true)
    {
      int c = current;
      // Accepts digits, hex letters, 'l' or 'L', '#' and '.', plus '-' only when the preceding
      // character (last) is 'e'. For example "#ff00cc" is one segment, "1e-3" continues through
      // its '-', and in "10px;" the run stops at 'p', leaving "px;" for the next call, which reads
      // it as a data value.
      if (('0' <= c && c <= '9') ||
          ('a' <= c && c <= 'f') ||
          ('A' <= c && c <= 'F') ||
          (c == 'l' || c == 'L') ||
          (c == '#') || (c == '.') ||
          (c == '-' && last == 'e'))
        advance();
      else
        break;
    }

    return newSegment(4, 8);
  }

  /**
   * Characters that extend a catch-all run in nextSegment. '-', '/', '*', '$', quotes and brackets
   * are not listed, so each of those ends a run; ',' and ';' are listed, so they join a run that
   * is already open.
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
        // Each of the nineteen listed characters continues the run.
        return true;
      default:
        // Any other value, including letters, digits and whitespace, ends the run.
        return false;
    }
  }
}
