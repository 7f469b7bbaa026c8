package com.tridium.neql;

import java.util.Locale;

/**
 * NEQL tokenizer.
 * Instances of this class are not thread safe.
 */
public class NeqlTokenizer
  implements Constants
{

  ////////////////////////////////////////////////////////////////
  // Character Classifications
  ////////////////////////////////////////////////////////////////

  /**
   * Character classification type for White space characters
   */
  private final static short WHITESPACE_CHAR = 1 << 0;

  /**
   * Character classification type for word begins chars (starts with alpha)
   */
  private final static short WORD_START_CHAR = 1 << 1;

  /**
   * Character classification type for word contains chars (numbers, underscore AND start word chars)
   */
  private final static short WORD_CHAR = 1 << 2;

  /**
   * Character classification type for alphabetic characters
   */
  private final static short ALPHA_CHAR = 1 << 3;

  /**
   * Character classification type for numeric characters
   */
  private final static short NUMBER_CHAR = 1 << 4;

  /**
   * Character classification type for operator characters
   */
  private final static short OPERATOR_CHAR = 1 << 5;


  /**
   * Holder for char types for values up to 255 in the extended ASCII table (this just helps
   * limit the size of character streams). All other character types are assumed as being
   * ALPHA_CHAR
   */
  private static short[] charTypes = new short[255];

  static
  {
    charTypes[' '] |= WHITESPACE_CHAR;
    charTypes['\n'] |= WHITESPACE_CHAR;
    charTypes['\r'] |= WHITESPACE_CHAR;
    charTypes['\t'] |= WHITESPACE_CHAR;
    charTypes['='] |= OPERATOR_CHAR;
    charTypes['>'] |= OPERATOR_CHAR;
    charTypes['!'] |= OPERATOR_CHAR;
    charTypes['_'] |= WORD_CHAR;

    for (int i = 'A'; i <= 'Z'; i++)
    {
      charTypes[i] |= WORD_START_CHAR | WORD_CHAR | ALPHA_CHAR;
    }
    for (int i = 'a'; i <= 'z'; i++)
    {
      charTypes[i] |= WORD_START_CHAR | WORD_CHAR | ALPHA_CHAR;
    }
    for (int i = '0'; i <= '9'; i++)
    {
      charTypes[i] |= WORD_CHAR | NUMBER_CHAR;
    }
  }

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public NeqlTokenizer(String queryText)
  {
    reset(queryText);
  }

  public void reset(String queryText)
  {
    buf = queryText.toCharArray();
    bufLen = buf.length;
    reset();
  }

  public void reset()
  {
    index = -1;
    currentType = -1;
    current = -1;
    eof = null;
    poke = null;
    peek = null;

    advance();
  }

  ////////////////////////////////////////////////////////////////
  // Public API
  ////////////////////////////////////////////////////////////////

  public Token peek()
  {
    if (poke != null) return poke;
    if (peek == null) peek = next();
    return peek;
  }

  public void push(Token t)
  {
    if (poke != null) throw new IllegalStateException(
      "Only one token can be pushed back onto the tokenizer.");
    poke = t;
  }

  public Token next()
  {
    if (poke != null)
    {
      Token p = poke;
      poke = null;
      return p;
    }
    if (peek != null)
    {
      Token p = peek;
      peek = null;
      return p;
    }

    // once we reach end, return it
    if (eof != null)
    {
      return eof;
    }

    int start = index;

    // check for eof
    if (eof())
    {
      return eof = new Token(EOF, start, null);
    }

    // check white space
    if (is(currentType, WHITESPACE_CHAR))
    {
      return parseWhiteSpace();
    }

    // check words (start with a letter)
    if (is(currentType, WORD_START_CHAR))
    {
      return parseWord();
    }

    // check numbers
    if (is(currentType, NUMBER_CHAR))
    {
      return parseNumber();
    }

    // check operator chars
    if (is(currentType, OPERATOR_CHAR))
    {
      return parseOperator();
    }

    // check string literals which start with either single or double quotes
    if (current == '"')
    {
      return parseDelimitedWord(STRING, '"');
    }
    if (current == '\'')
    {
      return parseDelimitedWord(STRING, '\'');
    }

    return parseChar();
  }

  /**
   * Parse specials chars such as *, comma, {, }, ., etc
   *
   * @return the extracted token
   */
  private Token parseChar()
  {
    int start = index;
    Token charToken = null;

    // star
    if (current == '*')
    {
      charToken = new Token(ASTERISK, start, "*");
    }
    // opening parenthesis
    else if (current == '(')
    {
      charToken = new Token(LPAREN, start, "(");
    }
    // closing parenthesis
    else if (current == ')')
    {
      charToken = new Token(RPAREN, start, ")");
    }
    // opening bracket
    else if (current == '{')
    {
      charToken = new Token(LBRACE, start, "{");
    }
    // closing bracket
    else if (current == '}')
    {
      charToken = new Token(RBRACE, start, "}");
    }
    // comma
    else if (current == ',')
    {
      charToken = new Token(COMMA, start, ",");
    }
    // colon
    else if (current == ':')
    {
      charToken = new Token(COLON, start, ":");
    }
    // period
    else if (current == '.')
    {
      charToken = new Token(DOT, start, ".");
    }
    /*
      Arrow symbols such as -> and <-.  If these are not found, they must be a minus or less
      than sign
    */
    else if (current == '<')
    {
      advance();
      if (current == '-')
      {
        charToken = Token.operator(TRAVERSE_IN, start, "<-");
      }
      else if (current == '=')
      {
        charToken = Token.operator(LESS_OR_EQUAL, start, "<=");
      }
      else
      {
        backup();
        charToken = Token.operator(LESS, start, "<");
      }
    }
    else if (current == '-')
    {
      advance();
      if (current == '>')
      {
        charToken = Token.operator(TRAVERSE_OUT, start, "->");
      }
      else
      {
        backup();
        charToken = new Token(DASH, start, "-");
      }
    }
    else
    {
      throw new UnrecognizedSymbolException(index, String.valueOf((char) current));
    }
    advance();
    return charToken;
  }

  private Token parseWhiteSpace()
  {
    int start = index;
    while (true)
    {
      // get the next character
      int c = current;

      if (c == -1)
      {
        break;
      }

      // if this character is not whitespace, get out of the loop
      if (!is(currentType, WHITESPACE_CHAR))
      {
        break;
      }
      advance();
    }
    String lex = new String(buf, start, index - start);
    return new Token(WHITESPACE, start, lex);
  }

  /**
   * Parse a word starting with alpha then containing alpha, underscore or number chars
   *
   * @return the parsed word token
   */
  private Token parseWord()
  {
    int start = index;
    while (true)
    {
      // get character at current index
      int c = current;

      if (c == -1)
      {
        break;
      }

      // doesn't qualify for word character -> break out of loop
      if (!is(currentType, WORD_CHAR))
      {
        break;
      }
      advance();
    }
    String lex = new String(buf, start, index - start);
    Token t = parseKeyword(lex, start);
    if (t == null)
    {
      return new Token(WORD, start, lex);
    }
    return t;
  }

  private Token parseKeyword(String lex, int startIndex)
  {
    if (lex.length() == 0)
    {
      return null;
    }

    // everything is case insensitive so lowercase the string
    lex = lex.toLowerCase(Locale.ROOT);

    // fast method of checking using a switch statement with the first character
    int first = lex.charAt(0);
    switch (first)
    {
    case 'a':
      if (lex.equals("and"))
      {
        return Token.operator(AND, startIndex, lex);
      }
      if (lex.equals("asc"))
      {
        return new Token(ASC, startIndex, lex);
      }
      break;
    case 'b':
      if (lex.equals("by"))
      {
        return new Token(BY, startIndex, lex);
      }
      break;
    case 'd':
      if (lex.equals("desc"))
      {
        return new Token(DESC, startIndex, lex);
      }
      break;
    case 'f':
      if (lex.equals("false"))
      {
        return Token.bool(startIndex, lex, false);
      }
      break;
    case 'i':
      if (lex.equals("in"))
      {
        return Token.operator(IN, startIndex, lex);
      }
      break;
    case 'l':
      if (lex.equals("like"))
      {
        return Token.operator(LIKE, startIndex, lex);
      }
      break;
    case 'n':
      if (lex.equals("not"))
      {
        return Token.operator(NOT, startIndex, lex);
      }
      break;
    case 'o':
      if (lex.equals("or"))
      {
        return Token.operator(OR, startIndex, lex);
      }
      if (lex.equals("order"))
      {
        return new Token(ORDER, startIndex, lex);
      }
      break;
    case 's':
      if (lex.equals("select"))
      {
        return new Token(SELECT, startIndex, lex);
      }
      break;
    case 't':
      if (lex.equals("traverse"))
      {
        return new Token(TRAVERSE, startIndex, lex);
      }
      if (lex.equals("true"))
      {
        return Token.bool(startIndex, lex, true);
      }
      break;
    case 'w':
      if (lex.equals("where"))
      {
        return new Token(WHERE, startIndex, lex);
      }
      break;
    default:
      return null;
    }
    return null;
  }

  /**
   * Parse a quoted word using either single or double quotes as the delimiter
   *
   * @param tokenType the type of token to be returned from the parsing.
   * @param delim     either the single or double quote delimiter
   * @return the parsed token
   */
  private Token parseDelimitedWord(int tokenType, int delim)
  {
    // first character after the start quote is after current index
    advance();
    int start = index;
    while (true)
    {
      // get the character at current index
      int c = current;

      // end of all data found
      if (c == -1)
      {
        break;
      }
      // End of the quoted string found -> get out of the loop
      if (c == delim)
      {
        break;
      }
      advance();
    }

    // No closing quote was found -> throw an error
    if (current != delim)
    {
      throw new RuntimeCompilerException(start, "invalid.string.unterminated", "" + (char) delim);
    }
    int end = index;

    // advance past the closing quote
    advance();
    return new Token(tokenType, start, new String(buf, start, end - start));
  }

  private Token parseNumber()
  {
    int start = index;
    while (true)
    {
      // get the character at current index
      int c = current;

      if (c == -1)
      {
        break;
      }

      // when the current character is no longer a number, break out of the loop
      if (!is(currentType, NUMBER_CHAR))
      {
        break;
      }

      // advance to the next character
      advance();
    }
    return Token.integer(start, new String(buf, start, index - start));
  }

  /**
   * Parse operator words such as equals, not equals, greater than, etc
   *
   * @return the parsed operator token
   */
  private Token parseOperator()
  {
    int start = index;
    int char1 = current;
    int char2 = nextChar();

    advance();

    // Attempt to handle a two-character operator token
    int len = 2;
    switch (char1)
    {
    case '!':
      if (char2 == '=')
      {
        return Token.operator(NOT_EQUAL, start, "!=");
      }
      break;
    case '>':
      if (char2 == '=')
      {
        return Token.operator(GREATER_OR_EQUAL, start, ">=");
      }
      break;
    default:
      break;
    }

    // back out from two chars to one char
    if (char2 != -1)
    {
      backup();
    }
    len = 1;
    while (true)
    {
      switch (len)
      {
      case 1:
        switch (char1)
        {
        case '=':
          return Token.operator(EQUAL, start, "=");
        case '!':
          return Token.operator(NOT, start, "not");
        case '>':
          return Token.operator(GREATER, start, ">");
        default:
        }
        break;
      default:
        break;
      }
      error(start, "operator.format", new String(buf, start, len));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Reading Helpers
  ////////////////////////////////////////////////////////////////

  /**
   * Advances to the next character and updates its classification type
   */
  private void advance()
  {
    index++;
    if (index >= bufLen)
    {
      index = bufLen;
      currentType = -1;
      current = -1;
    }
    else
    {
      current = buf[index];
      currentType = (current < 255) ? charTypes[current] : ALPHA_CHAR;
    }
  }

  /**
   * Changes the current token type one character backwards
   */
  private void backup()
  {
    backup(1);
  }

  /**
   * Changes the current token type n characters backwards
   *
   * @param count the number of characters to shift the token
   */
  private void backup(int count)
  {
    index -= count;

    // going back one character in search of characters such as -> or <-
    if (index <= -1)
    {
      index = -1;
      currentType = -1;
      current = -1;
    }
    current = buf[index];
    currentType = (current < 255) ? charTypes[current] : ALPHA_CHAR;
  }

  private int nextChar()
  {
    advance();
    return current;
  }

  private int nextType()
  {
    advance();
    return currentType;
  }

  public boolean eof()
  {
    return index == bufLen;
  }

  /**
   * Returns true if the specified character is whitespace. This method returns true for the
   * following characters: space (0x20) newline (0xA) return (0xD) tab (0x9)
   */
  private static boolean isWhiteSpace(int ch)
  {
    //hack: default to non-whitespace if unicode like 0xFEFF (BOM)
    int charType = (ch == -1 || ch >= 255) ? ALPHA_CHAR : charTypes[ch];

    return ((charType & WHITESPACE_CHAR) != 0);
  }

  ///////////////////////////////////////////////////////////////
  // CharType bit mask helpers
  ///////////////////////////////////////////////////////////////

  private static final boolean is(int type, int mask)
  {
    return (type & mask) != 0;
  }

  private static final boolean isNot(int type, int mask)
  {
    return (type & mask) == 0;
  }

  private static final boolean isAndNot(int type, int mask, int notmask)
  {
    return (type & mask) != 0 && (type & notmask) == 0;
  }

  ///////////////////////////////////////////////////////////////
  // Error Helpers
  ///////////////////////////////////////////////////////////////

  private void error(int index, String key)
  {
    throw new RuntimeCompilerException(index, key);
  }

  private void error(int index, String key, String arg)
  {
    throw new RuntimeCompilerException(index, key, arg);
  }

  ///////////////////////////////////////////////////////////////
  // Test main
  ///////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    String qtext = args[0];
    NeqlTokenizer tokenizer = new NeqlTokenizer(qtext);

    Token t = null;
    do
    {
      t = tokenizer.next();
      System.out.println(t);

    }
    while (t.type != EOF);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  // input
  private char[] buf;
  private int bufLen;  // length of buffer

  // tokenizing
  private int index;
  private int currentType = -1;
  private int current = -1;
  private Token peek;     // peeked token
  private Token poke;     // unpushed token
  private Token eof;      // if null then we aren't done yet

}
