/*
 * Describes one typed lexical run on a line as a type code, a bit set of modifier flags, and an
 * offset and length within that line. Type codes index a name table used only by toString, and
 * modifier bits are tested by the isXxx accessors. Type, offset and length are fixed at
 * construction, while modifiers stay writable so flags can be set afterwards.
 */
package javax.baja.ui.text;

/**
  * Segment represents one lexical element on a Line.
  */
public class Segment
{

  /**
   * Type codes run from 0 to 12 without gaps because toString uses them directly as indexes into
   * typeStrings.
   */
  public static final int TEXT                     = 0;
  public static final int SPACES                   = 1;
  public static final int TAB                      = 2;
  public static final int NEWLINE                  = 3;
  public static final int NUMBER_LITERAL           = 4;
  public static final int IDENTIFIER               = 5;
  public static final int KEYWORD                  = 6;
  public static final int PREPROCESSOR             = 7;
  public static final int BRACKET                  = 8;
  public static final int STRING_DELIMITER         = 9;
  public static final int LINE_COMMENT             = 10;
  public static final int MULTI_LINE_COMMENT_START = 11;
  public static final int MULTI_LINE_COMMENT_END   = 12;

  /**
   * Entries must stay in the same order as the type constants; a new type needs a name appended
   * here or toString prints its number instead.
   */
  private static final String[] typeStrings = {
    "text",                     // TEXT
    "spaces",                   // SPACES
    "tab",                      // TAB
    "newline",                  // NEWLINE
    "numberLiteral",            // NUMBER_LITERAL
    "identifier",               // IDENTIFIER
    "keyword",                  // KEYWORD
    "preprocessor",             // PREPROCESSOR
    "brackets",                 // BRACKET
    "stringDelimiter",          // STRING_DELIMITER
    "lineComment",              // LINE_COMMENT
    "multiLineCommentStart",    // MULTI_LINE_COMMENT_START
    "multiLineCommentEnd"       // MULTI_LINE_COMMENT_END
  };

  ////////////////////////////////////////////////////////////////////////
  // Modifiers
  ////////////////////////////////////////////////////////////////////////

  /**
   * Line terminator is a single newline character (\n, or `10').
   */
  public static final int MOD_NEWLINE_N     = 0x0001;

  /**
   * Line terminator is a single carriage return character (\r, or `13').
   */
  public static final int MOD_NEWLINE_R     = 0x0002;

  /**
   * Line terminator is a carriage return followed by a newline (\r\n,
   * or `13 10').
   */
  public static final int MOD_NEWLINE_RN    = 0x0004;

  /**
   * Segment is (potentially) a word to use for completion.
   */
  public static final int MOD_WORD          = 0x0008;

  /**
   * Segment is not part of a javadoc comment.
   */
  public static final int MOD_NON_JAVADOC   = 0x0010;

  /**
   * Segment is part of a string literal.
   */
  public static final int MOD_IN_STRING_LITERAL = 0x0020;

  /**
   * Segment is part of a line comment.
   */
  public static final int MOD_IN_LINE_COMMENT = 0x0040;

  /**
   * Segment is part of a multi-line comment.
   */
  public static final int MOD_IN_MULTI_LINE_COMMENT = 0x0080;

  /**
   * Segment is part of a non-javadoc multi-line comment.
   */
  public static final int MOD_IN_NON_JAVADOC = 0x0100;


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Construct a Segment having the given type, described
   * by a subset of the text in its Line.
   *
   * @param type    the Segment's type, as defined by this class.
   * @param offset  the segment's offset from the start of
   * the containing line.
   * @param length  the length of the segment, as per String.length.
   */
  public Segment(int type, int offset, int length)
  {
    this.type = type;
    // Starting with no modifier bits makes every isXxx accessor return false until modifiers is
    // changed.
    this.modifiers = 0;
    this.offset = offset;
    this.length = length;
  }

  /**
   * Lets a caller set all flags at once, such as MOD_NEWLINE_RN for a segment ending in \r\n.
   */
  public Segment(int type, int modifiers, int offset, int length)
  {
    this.type = type;
    this.modifiers = modifiers;
    this.offset = offset;
    this.length = length;
  }

////////////////////////////////////////////////////////////////
// Common access
////////////////////////////////////////////////////////////////

  /**
   * @return true if this segment represents spaces,
   * tabs, or newlines, rather than a mix of
   * meaningful text and whitespace.
   */
  public boolean isWhitespace()
  {
    // Only the type code decides this; modifier bits such as MOD_IN_LINE_COMMENT do not make a
    // segment count as whitespace.
    return type == NEWLINE || type == SPACES || type == TAB;
  }

  /**
   * Each flag is a separate power of two, so several can be combined with | in one modifiers value
   * and tested independently with &.
   */
  public final boolean isNewlineN()       { return (modifiers & MOD_NEWLINE_N)      != 0; }
  public final boolean isNewlineR()       { return (modifiers & MOD_NEWLINE_R)      != 0; }
  public final boolean isNewlineRN()      { return (modifiers & MOD_NEWLINE_RN)     != 0; }
  public final boolean isWord()           { return (modifiers & MOD_WORD)           != 0; }
  public final boolean isNonJavadoc()     { return (modifiers & MOD_NON_JAVADOC)    != 0; }
  public final boolean isInStringLiteral() { return (modifiers & MOD_IN_STRING_LITERAL) != 0; }
  public final boolean isInLineComment() { return (modifiers & MOD_IN_LINE_COMMENT) != 0; }
  public final boolean isInMultiLineComment() { return (modifiers & MOD_IN_MULTI_LINE_COMMENT) != 0; }
  public final boolean isInNonJavadoc()    { return (modifiers & MOD_IN_NON_JAVADOC)    != 0; }

  public String toString()
  {
    // Types outside 0 to 12 print as their number, for example 20 instead of a name, rather than
    // throwing.
    String t = (type >= 0 && type < typeStrings.length) ? typeStrings[type] : String.valueOf(type);
    StringBuffer s = new StringBuffer();
    // When both comment bits are set the line-comment prefix wins, since this branch is tested
    // first.
    if (isInLineComment())
    {
      s.append("// ");
    }
    else if (isInMultiLineComment())
    {
      s.append("/*");
    }
    else
    {
      // Three spaces keep the text aligned with the three-character "// " prefix.
      s.append("   ");
    }

    s.append(" [").append(t);
    if (modifiers != 0)
    {
      // For KEYWORD with modifiers 0x28 at offset 4 and length 6, the result is "
      // [keyword,0x28] 4,6".
      s.append(',').append('0').append('x').append(Integer.toHexString(modifiers));
    }
    s.append("] ");
    s.append(offset).append(',').append(length);
    return s.toString();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public final int type;
  /**
   * Not final, unlike type, offset and length, so the flags a Segment reports can change after
   * construction.
   */
  public int modifiers;
  public final int offset;
  public final int length;

}
