/*
 * Breaks a text string into lexical tokens one at a time, filling in a Token that the caller
 * supplies on each call to next(). The reader keeps a two-character window, cur and peek, each
 * with class bits looked up in the ctypes table, and read() moves that window forward. Each parse
 * method starts with cur on its token's first character and leaves cur on the character just after
 * the token. In pathGeom mode, every letter is a one-character path command and numbers never take
 * a unit suffix; in normal mode, identifiers come back lower case and a number may carry a unit.
 */
package com.tridium.gx.parser;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDouble;

/**
 * Tokenizer is used to parse the tokens of a text string into
 * distinct Token objects.  Each call to next() returns the
 * next lexical token of the string, until EOF is reached.
 */
public class Tokenizer
{                                
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Tokenizer(String buf, boolean pathGeom)
  {     
    this.pathGeom = pathGeom;
    // This primes cur and peek from indexes 0 and 1, so pos starts at 2.
    initRead(buf, 0);
  }

////////////////////////////////////////////////////////////////
// Parsing
////////////////////////////////////////////////////////////////

  public Token next(Token t)
  {                          
    // pos - 1 is the index of peek, one past cur, and it is recorded before any leading whitespace
    // is skipped.
    t.pos = pos -1;
    while(true)
    {               
      if (cur < 0) return t.set(Token.EOF);         
      // Whitespace is skipped by looping, so a string that is all blanks yields EOF.
      if ((curType & SPACE) != 0) { read(); continue; }
      
      // check for number
      boolean negnum = false;
      // A minus sign starts a number only when a digit follows it directly: "-5" gives NUM -5, but
      // "- 5" gives UNKNOWN "-" and then NUM 5.
      if (cur == '-' && (peekType & NUMBER) != 0)
      {
        read();
        negnum = true;
      }
      // Only 0-9 carry the NUMBER bit, so ".5" gives DOT and then NUM 5.
      if ((curType & NUMBER) != 0) return parseNumber(t, negnum);

      // check for identifer
      if ((curType & IDSTART) != 0) return parseId(t);
      
      // check for hash
      if (cur == '#') return parseHash(t);
      
      // check for string
      if (cur == '"' || cur == '\'') return parseString(t);
      
      // all else assume symbol
      return parseSymbol(t);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Tokens
//////////////////////////////////////////////////////////////////////////

  /**
   * Parse identifer token.  Current char is first id char.
   */
  Token parseId(Token t)
  {
    // In path mode a letter is a single command, so "M10" gives PATHCMD 'M' and then NUM 10.
    if (pathGeom)
    {          
      t.set(Token.PATHCMD);
      t.pathcmd = cur;
      read();
      return t;
    }

    // parse id string
    t.set(Token.ID); 
    t.str = parseIdStr();      
    
    // if next is left paren, then this id is a function reference
    if (cur == '(')
    {
      read();
      t.type = Token.FUNCTION;
    }               
    
    return t;
  }

  /**
   * Parse hash token.  Current char is '#'.
   */
  Token parseHash(Token t)
  {             
    t.set(Token.HASH);
    read();
    // A lone '#' gives an empty str, and "#FF00aa" gives "ff00aa".
    if ((curType & IDCHAR) != 0) t.str = parseIdStr();
    else t.str = "";
    return t;
  }

  /**
   * Parse identifier string.  Return as lower case
   */
  String parseIdStr()
  {
    // The do-loop appends at least one character, so callers must call this only with cur on an
    // identifier character.
    StringBuffer buf = new StringBuffer(32);
    do
    {
      buf.append(TextUtil.toLowerCase((char)cur));
      read();
    }
    while((curType & IDCHAR) != 0);
    return buf.toString();
  }

  /**
   * Parse number token.  Current char is first char.
   */
  Token parseNumber(Token t, boolean negnum)
  {
    t.set(Token.NUM);
    StringBuffer buf = new StringBuffer(32);
    // For "12.5e-3px", buf collects "12.5e-3", the value comes out as 0.0125, and the "px" is then
    // read as a DIMEN suffix.
    buf.append((char)cur);
    while(true)
    {
      read();
      if (cur == '.' || (curType & NUMBER) != 0) buf.append((char)cur);
      else if (cur == 'e' || cur == 'E') { buf.append((char)cur); parseExponent(buf); break; }
      else break;
    }
    
    double d = BDouble.decode(buf.toString());
    // The sign is applied after decoding because next() has already consumed the '-', so it never
    // reaches buf.
    if (negnum) d = -d;
    t.num = d;
    // In path mode no suffix is attached, so "10L" gives NUM 10 and then PATHCMD 'L'.
    if (pathGeom) return t;

    // "50%" gives DIMEN with num 50 and str "%".
    if (cur == '%')
    {
      read();
      t.type = Token.DIMEN;
      t.str = "%";
    }          
    else if ((curType & IDSTART) != 0) 
    {             
      t.type = Token.DIMEN;
      t.str = parseIdStr();
    }
    return t;
  }

  /**
   * This is entered with cur on 'e', which is already in buf; an optional sign is consumed, and a
   * digit must come next, or else "1e" and "1e+" throw.
   */
  private void parseExponent(StringBuffer buf)
  {                 
    if (peek == '+' || peek == '-') { read(); buf.append((char)cur); }
    if ((peekType & NUMBER) == 0) throw error("exponent " + (char)cur);
    read();
    // This leaves cur on the first character after the exponent digits.
    while((curType & NUMBER) != 0) { buf.append((char)cur); read(); }   
  }

  /**
   * Parse string token.  Current char is first char.
   */
  Token parseString(Token t)
  {            
    t.set(Token.STRING);
    
    // parse string delimeter
    int quote = cur;
    if (cur != '"' && cur != '\'') throw error("string " + (char)cur);
    read();
    StringBuffer buf = new StringBuffer(32);
    while(true)
    {
      int c = cur;
      // Only the same quote closes the string, so inside double quotes "it's" keeps its apostrophe
      // as a literal.
      if (cur == quote) { read(); break; }
      else if (cur == '\\') unescape(buf);
      else { buf.append((char)c); read(); }
      // This check runs after each character, so input that ends before the closing quote throws
      // instead of looping.
      if (cur == -1) throw error("String literal not terminated");
    }
    t.str = buf.toString();
    return t;
  }

  /**
   * This handles \n, \' and \", plus hex escapes ended by ';' such as "\41;", which gives char
   * 0x41; any other character after the backslash, including a second backslash, throws.
   */
  void unescape(StringBuffer buf)
  {
    if (cur != '\\') throw error("IllegalState"); 
    read();
    if (cur == 'n')
    {
      read();
      buf.append('\n');
    }
    else if (cur == '\'')
    {
      read();
      buf.append('\'');
    }
    else if (cur == '\"')
    {
      read();
      buf.append('"');
    }
    else
    {
      if ((curType & HEX) == 0) throw error("Invalid escape sequence");
      int n = 0;
      while(true)
      {
        if (cur == ';') 
        {
          read();
          break;
        }
        else
        {
          if ((curType &  HEX) == 0) throw error("Unterminated escape sequence");
          // Each hex digit shifts in four bits; the final cast to char keeps only the low 16 bits.
          n = (n << 4) | TextUtil.hexCharToInt((char)cur);
          read();
        }                                         
      }
      buf.append((char)n);      
    }
  }

  /**
   * Parse symbol token.  Current char is first char.
   */
  Token parseSymbol(Token t)
  {
    int c = cur;
    // The char is saved and consumed before the switch, so every symbol case leaves cur past the
    // symbol.
    read();
    switch(c)
    {
      case  '.': return t.set(Token.DOT);
      case  ',': return t.set(Token.COMMA);
      case  ';': return t.set(Token.SEMICOLON);
      case  ':': return t.set(Token.COLON);
      case  '(': return t.set(Token.LPAREN);
      case  ')': return t.set(Token.RPAREN);
      case  '[': return t.set(Token.LBRACKET);
      case  ']': return t.set(Token.RBRACKET);
      case  '{': return t.set(Token.LBRACE);
      case  '}': return t.set(Token.RBRACE);
      case  '=': return t.set(Token.EQ);
      case  '+': return t.set(Token.PLUS);
      case  '*': return t.set(Token.STAR);
      case  '/': return t.set(Token.SLASH);
      case  '#': return t.set(Token.HASH);
    }    
    // Any other character, such as '!' or a '-' that no digit follows, becomes UNKNOWN with that
    // character as str.
    t.set(Token.UNKNOWN);
    t.str = String.valueOf((char)c);
    return t;
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////
  
  ParseException error(String msg)
  {
    return new ParseException(msg);  
  }
  
  /**
   * This resets the window to start at pos; a pos at or past the end leaves cur or peek at -1
   * through the caught exception, which next() reads as EOF.
   */
  void initRead(String buf, int pos)
  {
    this.buf = buf;
    this.pos = pos;
    this.len = buf.length();
    try
    {
      cur = buf.charAt(this.pos++);
    }
    catch (Exception ex)
    {
      cur = -1;
    }
    curType = ctype(cur);
    try
    {
      peek = buf.charAt(this.pos++);
    }
    catch (Exception ex)
    {
      peek = -1;
    }
    peekType = ctype(peek);
  }
  
  char charAt(int pos)
  {
    return buf.charAt(pos);
  }

  /**
   * This shifts peek into cur; once pos reaches len, peek stays -1 and pos stops advancing.
   */
  void read()
  {
    cur = peek;
    curType = peekType;

    if (pos >= len) peek = -1;
    else peek = buf.charAt(pos++);

    peekType = ctype(peek);
  }
  
  /**
   * This returns the text from offset to the end and forces EOF for any later next() call.
   */
  String eat(int offset)
  {
    pos  = buf.length();
    peek = -1;
    cur  = -1;
    return buf.substring(offset);
  }
  
  /**
   * This restarts the window so cur is buf[pos-1], then collects text up to the matching ')' while
   * counting nested parens; "a(b)c)d" gives "a(b)c", and cur is left on the closing ')'.
   */
  String eatToRParen(int pos)
  {
    StringBuffer s = new StringBuffer();
    initRead(buf, pos-1);
    int depth = 0;
    while(cur > 0)
    {
      if (cur == '(') depth++;
      if (cur == ')')
      {
        if (depth == 0) break;
        depth--;
      }
      s.append((char)cur);
      read();
    }
    return s.toString();
  }
  
////////////////////////////////////////////////////////////////
// Main
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    // This prints each token of the first argument in non-path mode until EOF.
    Tokenizer t = new Tokenizer(args[0], false);
    Token tok = new Token();
    while(true)
    {
      t.next(tok);
      if (tok.type == Token.EOF) break;
      System.out.println(tok);
    }
  }

////////////////////////////////////////////////////////////////
// Character Types                   
////////////////////////////////////////////////////////////////

  static int ctype(int c) 
  { 
    // EOF (-1) has no class bits, and every non-ASCII character counts as an identifier character.
    if (c < 0) return 0;
    if (c < 128) return ctypes[c]; 
    return IDCHAR;
  }
  
  final static int IDCHAR  = 0x01;
  /**
   * IDSTART includes the IDCHAR bit, so letters pass IDCHAR tests as well.
   */
  final static int IDSTART = 0x03;
  final static int NUMBER  = 0x04;
  final static int HEX     = 0x08;
  final static int SPACE   = 0x10;

  final static byte[] ctypes = new byte[128]; 
  static
  {
    for(int i='a'; i<='z'; i++) ctypes[i] = IDSTART;
    for(int i='A'; i<='Z'; i++) ctypes[i] = IDSTART;
    // Digits are identifier chars, numbers and hex digits; a-f and A-F then get HEX added on top
    // of IDSTART.
    for(int i='0'; i<='9'; i++) ctypes[i] = IDCHAR | NUMBER | HEX;
    for(int i='a'; i<='f'; i++) ctypes[i] |= HEX;
    for(int i='A'; i<='F'; i++) ctypes[i] |= HEX;
    ctypes[' ']  = SPACE;
    ctypes['\n'] = SPACE;
    ctypes['\r'] = SPACE;
    ctypes['\t'] = SPACE;
    ctypes['\f'] = SPACE;
  } 

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private String buf; // text being tokenized
  /**
   * This is the index of the character after peek.
   */
  private int pos;    // next position to read
  private int len;    // length of buffer
  private int cur;    // current char
  private int curType; // cType of current char
  private int peek;    // next character (lookhead)
  private int peekType; // cType of next character 
  /**
   * When true, letters become path commands and numbers take no unit suffix.
   */
  private boolean pathGeom;   
  
}
