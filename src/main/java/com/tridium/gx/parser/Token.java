/*
 * Holds one lexer token in mutable public fields, so a single instance can be reset with set and
 * reused, or snapshotted with copy. The predicates test the type code and, where given, the exact
 * text, and toString turns a token back into source-like text, falling back on TYPES for
 * punctuation and EOF.
 */
package com.tridium.gx.parser;

public class Token
{
  
  public boolean num() { return type == NUM; }
  
  public boolean id(String s) { return type == ID && str.equals(s); }

  public boolean function(String s) { return type == FUNCTION && str.equals(s); }
  
  public boolean dimen(String s) { return type == DIMEN && str.equals(s); }

  /**
   * Clears the number and text but keeps pos and pathcmd, and returns this so a reset can be
   * chained.
   */
  public Token set(int type) 
  { 
    this.type = type;
    this.num  = 0.0;
    this.str  = "";
    return this;
  }
  
  public Token copy()
  {
    return new Token().copy(this);
  }

  /**
   * Overwrites all five fields of this token with those of from.
   */
  public Token copy(Token from)
  {
    this.type    = from.type;
    this.num     = from.num;
    this.str     = from.str;
    this.pos     = from.pos;
    this.pathcmd = from.pathcmd;
    return this;
  }

  @Override
  public String toString()
  {
    switch(type)
    {
      case UNKNOWN: return '?' + str + '?';
      case STRING:  return '"' + escape(str) + '"';
      case ID:      return str;
      case NUM:     return "" + num;
      case HASH:    return '#' + str;
      // Number then unit, e.g. num 12.0 with str "px" gives "12.0px".
      case DIMEN:   return "" + num + str;
      case PATHCMD: return "" + (char)pathcmd;
      case FUNCTION:return str + "("; 
      // TYPES is indexed by the type code here, so its entries must stay in the same order as the
      // constants below.
      default:      return TYPES[type];
    }
  }

  /**
   * Keeps printable ASCII other than quote and backslash and writes a newline as \n. Any other
   * char becomes a backslash, its hex code and a semicolon, e.g. a quote becomes \22;.
   */
  public static String escape(String s)
  {
    StringBuffer buf = new StringBuffer(s.length());
    for (int i=0; i<s.length(); ++i)
    {
      char c = s.charAt(i);
      if (' ' <= c && c <= 0x7f && c != '"' && c != '\\')
        buf.append(c);
      else if (c == '\n')
        buf.append("\\n");
      else
        buf.append("\\" + Integer.toHexString(c) + ";");
    }
    return buf.toString();
  }

  //////////////////////////////////////////////////////////////////////////
  // Token Type Enum
  //////////////////////////////////////////////////////////////////////////

  public static final int UNKNOWN   = 0;

  public static final int DOT       = 1;
  public static final int COMMA     = 2;
  public static final int SEMICOLON = 3;
  public static final int COLON     = 4;

  public static final int LBRACE    = 5;
  public static final int RBRACE    = 6;
  public static final int LPAREN    = 7;
  public static final int RPAREN    = 8;
  public static final int LBRACKET  = 9;
  public static final int RBRACKET  = 10;

  public static final int SLASH     = 11;
  public static final int STAR      = 12;
  public static final int PLUS      = 13;

  public static final int EQ        = 14;

  public static final int ID        = 15;
  public static final int STRING    = 16;
  public static final int HASH      = 17;
  public static final int FUNCTION  = 18;

  public static final int NUM       = 19;
  public static final int DIMEN     = 20;

  public static final int PATHCMD   = 21;

  public static final int EOF       = 22;

  public static final String[] TYPES =
  {
    "unknown", ".", ",", ";", ":", "{", "}", "(", ")", "[", "]", "/", 
    "*", "+", "=", "id", "string", "hash", "function", "num", "dimen", "pathcmd",
    "eof"
  };

  public int    type;
  public double num;
  /**
   * Text of an id, string, hash or function name, or the unit of a dimen.
   */
  public String str;
  public int    pathcmd;
  public int    pos;
}
