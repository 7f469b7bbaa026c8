/*
 * Top-level entry point that looks at the first token and picks a parser: a traverse keyword goes
 * to TraverseParser, and anything else goes to SelectParser. The peeked token is pushed back, so
 * the chosen parser starts from the same token as if nothing had been read.
 */
package com.tridium.neql;

import javax.baja.neql.AstNode;

/**
 * Parse tokens from the NeqlTokenizer into an AstNode (traverse or select form).
 * Parsing maintains one-token look-ahead through the current variable.
 */
public class NeqlParser
  implements Constants
{
  public NeqlParser()
  {
  }

  /**
   * Parse the NEQL returning an AstNode object.
   *
   * @param tokens the tokenizer to use
   * @return the AstNode resulting from the parse
   */
  public AstNode parse(NeqlTokenizer tokens)
  {
    this.tokens = tokens;
    next();

    AstNode astRoot = null;
    switch (current.type)
    {
      case TRAVERSE:
        // Pushes back the peeked token so TraverseParser sees the traverse keyword itself.
        tokens.push(current);
        astRoot = (new TraverseParser()).parse(tokens);
        break;
      default:
        tokens.push(current);
        astRoot = (new SelectParser()).parse(tokens);
    }
    // Reads the token that follows the parsed command.
    next();
    tokens = null;

    if (astRoot != null)
    {
      return astRoot;
    }
    // A sub-parser returning null is reported as an IllegalStateException rather than returned to
    // the caller.
    throw new IllegalStateException("No command parsed.");
  }

  /**
   * Advance tokens to the next token in the sequence.
   */
  private void next()
  {
    current = tokens.next();
  }

  /**
   * Assures that the current token is of the indicated 'matchType.'
   * It then consumes that one token advancing to next().
   *
   * @param matchType the expected token type
   */
  private Token match(int matchType)
  {
    // One look ahead scheme.
    Token result = current;
    if (current.type != matchType)
    {
      // The error carries the token's position, the expected type and the actual type.
      throw new UnexpectedTokenTypeException(current.index, matchType, current.type);
    }
    next();
    return result;
  }
  /**
   * The NeqlTokenizer we acquire from parse() call and immediately
   * feed a sequence of tokens.
   */
  private NeqlTokenizer tokens;
  private Token current;
}
