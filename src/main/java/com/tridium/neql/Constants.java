/*
 * Token type codes and operator codes shared by the tokenizer and parsers. Each code doubles as an
 * index into its matching display-string array.
 */
package com.tridium.neql;

/**
 * Where all of the final constants for tokens, etc. live.
 */
public interface Constants
{
// Token types
  public final static int
    WHITESPACE = 0,
    WORD = 1,
    EOF = 2,
    INTEGER = 3,
    BOOLEAN = 4,
    STRING = 5,
    OPERATOR = 6,
    ASTERISK = 7,
    LPAREN = 8,
    RPAREN = 9,
    LBRACE = 10,
    RBRACE = 11,
    COMMA = 12,
    DOT = 13,
    DASH = 14,
    SELECT = 15,
    TRAVERSE = 16,
    WHERE = 17,
    COLON = 18,

    ORDER = 19,
    BY = 20,
    ASC = 21,
    DESC = 22;
  /**
   * Indexed by token type code, so the order must match codes 0 through 22; a new token type needs
   * its string added at the same position.
   */
  public final static String TOKEN_STRINGS[] =
    { "<whitespace>", "<word>", "<eof>", "<integer>",
      "<boolean>", "<string>", "<operator>", "<asterisk>",
      "<lparen>", "<rparen>", "<lbrace>", "<rbrace>", "<comma>",
      "<dot>", "<dash>", "<select>", "<traverse>", "<where>", "<colon>",
    "<order>", "<by>", "<asc>", "<desc>"
    };

// Token operator types
  public final static int
    EQUAL             = 0,
    NOT_EQUAL         = 1,
    GREATER           = 2,
    GREATER_OR_EQUAL  = 3,
    LESS              = 4,
    LESS_OR_EQUAL     = 5,
    LIKE              = 6,
    NOT               = 7,
    AND               = 8,
    OR                = 9,
    IN                = 10,
    TRAVERSE_IN       = 11,
    TRAVERSE_OUT      = 12;
  /**
   * Indexed by operator code: for example, OPTYPE_STRINGS[LIKE], which is index 6, is "like".
   * Entries must stay in step with the operator constants above.
   */
  public final static String[] OPTYPE_STRINGS =
    { "=", "!=", ">", ">=", "<", "<=", "like", "not",
      "and", "or", "in", "traverseIn", "traverseOut" };

}
