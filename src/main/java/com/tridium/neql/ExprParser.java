/*
 * Recursive-descent parser that turns a token stream into an Expression tree, with one method per
 * precedence level from loosest to tightest: or, and, compEq, lessOrGreater, traverse, then term.
 * Each level parses an operand with the next level down, then loops over its own operators and
 * folds to the left, so chains are left-associative. current holds one token of look-ahead,
 * advanced by next and checked by match and matchOperator. parse pushes the unconsumed look-ahead
 * token back onto the tokenizer so the caller continues from it.
 */
package com.tridium.neql;

import javax.baja.neql.AndExpression;
import javax.baja.neql.AstNode;
import javax.baja.neql.ContextExpression;
import javax.baja.neql.EqualExpression;
import javax.baja.neql.EvalOnExpression;
import javax.baja.neql.Expression;
import javax.baja.neql.GetRelationExpression;
import javax.baja.neql.GetTagExpression;
import javax.baja.neql.GreaterExpression;
import javax.baja.neql.GreaterOrEqualExpression;
import javax.baja.neql.LessExpression;
import javax.baja.neql.LessOrEqualExpression;
import javax.baja.neql.LikeExpression;
import javax.baja.neql.LiteralExpression;
import javax.baja.neql.NotEqualExpression;
import javax.baja.neql.NotExpression;
import javax.baja.neql.OrExpression;
import javax.baja.neql.TraverseInExpression;
import javax.baja.neql.TraverseOutExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;

/**
 * Parse a token stream into an abstact syntax tree representing
 * an expression.
 */
public class ExprParser
  implements Constants
{
  public ExprParser()
  {
  }

  public Expression parse(NeqlTokenizer tokens)
  {
    this.tokens = tokens;
    // Primes current with the first token, because every rule reads current before consuming
    // anything.
    next();

    Expression result = or();
    // The token that ended the expression, such as a closing brace or a following keyword, is
    // returned to the tokenizer so the caller reads it next.
    tokens.push(current);
    return result;
  }

  protected Expression or()
  {
    // ** or ** and
    Expression left = and();

    // Whitespace is skipped after each operand so that the loop test sees the operator token
    // itself.
    skipWhitespace();
    while (current.type == OPERATOR && current.opType == OR)
    {
      matchOperator(OR);
      skipWhitespace();

      Expression right = and();
      skipWhitespace();
      // Left fold: "a or b or c" becomes Or(Or(a, b), c).
      left = new OrExpression(left, right);
    }

    return left;
  }

  protected Expression and()
  {
    // ** and ** compEq
    Expression left = compEq();

    skipWhitespace();
    while (current.type == OPERATOR && current.opType == AND)
    {
      matchOperator(AND);
      skipWhitespace();

      Expression right = compEq();
      skipWhitespace();
      // and binds tighter than or: "a or b and c" becomes Or(a, And(b, c)).
      left = new AndExpression(left, right);
    }

    return left;
  }

  /**
   * Parse a chain of equal / not equal comparisons.
   *
   * @return the comparison expression, or the operand if there is none
   */
  protected Expression compEq()
  {
    Expression left = lessOrGreater();
    skipWhitespace();
    while ((current.type == OPERATOR) &&
           ((current.opType == EQUAL) || (current.opType == NOT_EQUAL)))
    {
      Token opToken = match(OPERATOR);
      skipWhitespace();
      Expression right = lessOrGreater();
      skipWhitespace();

      if (opToken.opType == EQUAL)
      {
        // Chained comparisons also fold left: "a = b != c" becomes NotEqual(Equal(a, b), c).
        left = new EqualExpression(left, right);
      }
      else
      {
        left = new NotEqualExpression(left, right);
      }
    }

    return left;
  }

  protected Expression lessOrGreater()
  {
    // ** lessOrGreater ** traverse
    Expression left = traverse();
    skipWhitespace();

    // like shares the precedence of the ordering comparisons and binds tighter than = and !=.
    while ((current.type == OPERATOR) &&
        ((current.opType == LESS) || (current.opType == LESS_OR_EQUAL)
    || (current.opType == GREATER) || (current.opType == GREATER_OR_EQUAL) || (current.opType == LIKE)))
    {
      Token opToken = match(OPERATOR);
      skipWhitespace();
      Expression right = traverse();
      skipWhitespace();

      switch (opToken.opType)
      {
        case LESS:
          left = new LessExpression(left, right);
          break;
        case LESS_OR_EQUAL:
          left =  new LessOrEqualExpression(left, right);
          break;
        case GREATER:
          left = new GreaterExpression(left, right);
          break;
        case GREATER_OR_EQUAL:
          left = new GreaterOrEqualExpression(left, right);
          break;
        case LIKE:
          left = new LikeExpression(left, right);
          break;
        default:
          throw new UnsupportedOperationException("opType=" + opToken.opType);
      }
    }

    return left;
  }

  public Expression traverse()
  {
    int termIndex = current.index;

    Expression left = term();
    // The first traverse operator fixes the direction of the whole chain;
    // each further step evaluates the right term on the traversed entities.
    if (current.opType == TRAVERSE_OUT)
    {
      while (current.type == OPERATOR && current.opType == TRAVERSE_OUT)
      {
        matchOperator(TRAVERSE_OUT);
        TraverseOutExpression traverseOut = new TraverseOutExpression(left);
        // A traverse operator at the end of the input yields the bare traverse expression with no
        // eval-on wrapper.
        if (current.type == EOF) return traverseOut;

        Expression right = term();
        // The term after the arrow is evaluated on the entities reached: "a -> b" gives EvalOn(b,
        // TraverseOut(a)), and each further arrow wraps the whole chain built so far.
        left = new EvalOnExpression(right, traverseOut);
      }
    }
    else
    {
      while (current.type == OPERATOR && current.opType == TRAVERSE_IN)
      {
        matchOperator(TRAVERSE_IN);
        TraverseInExpression traverseIn = new TraverseInExpression(left);
        if (current.type == EOF) return traverseIn;

        Expression right = term();
        left = new EvalOnExpression(right, traverseIn);
      }
    }

    return left;
  }

  /**
   * Parse a WORD, STRING, INTEGER, BOOLEAN or {expression} term.
   * @return An expression matching the lexical type.
   */
  protected Expression term()
  {
    Token termToken = current;

    switch (termToken.type)
    {
      case BOOLEAN:
        next();
        return new LiteralExpression(BBoolean.make(termToken.booleanValue));

      case STRING:
        next();
        return new LiteralExpression(BString.make(termToken.lex));

      case INTEGER:
      case DASH:
      case DOT:
        // A leading dash or dot starts a number, so "-5" and ".5" parse as literals.
        return number();

      case LBRACE:
        return contextExpression();

      case LPAREN:
        return parens();

      case WORD:
        return tag();

      case OPERATOR:
        if (termToken.opType == NOT)
        {
          next();
          skipWhitespace();
          // not applies only to the following term, so it binds tighter than every binary
          // operator: "not a = b" becomes Equal(Not(a), b).
          return new NotExpression(term());
        }

      // Operators other than not fall through from the case above and are reported here as
      // unexpected.
      default:
        throw new UnexpectedSymbolException(termToken.index, "identifier or literal", termToken.toDisplay());
    }
  }

  protected Expression tag()
  {
    // "ns:name" sets the namespace to ns, while a bare word gets an empty namespace.
    Token tagToken = match(WORD);
    String namespace = null, name = null;
    if (current.type == COLON)
    {
      namespace = tagToken.lex;
      match(COLON);
      Token tagName = match(WORD);
      name = tagName.lex;
    }
    else
    {
      namespace = "";
      name = tagToken.lex;
    }

    // A name directly followed by a traverse operator is read as a relation rather than a tag.
    // This is what gives traverse chains the GetRelationExpression steps that EvalOnIterator
    // requires.
    if (current.opType == TRAVERSE_OUT || current.opType == TRAVERSE_IN)
    {
      return new GetRelationExpression(namespace, name);
    }
    else
    {
      return new GetTagExpression(namespace, name);
    }
  }

  private LiteralExpression number()
  {

    // Numbers:
    // 123, -123, -123.456, -.456
    // <pre>
    // Sign = [-]
    // Integer = [0-9]+
    // [ Sign ] { Integer [ . Integer ] | . [ Integer ] }
    // </pre>

    boolean negative = false;

    if (current.type == DASH)
    {
      negative = true;
      match(DASH);
    }

    String whole = null, dec = null;
    if (current.type == DOT)
    {
      // A number that starts with a dot gets whole part "0". If no digits follow, dec stays null
      // and the literal becomes the integer 0.
      whole = "0";
      match(DOT);

      if (current.type == INTEGER)
      {
        dec = match(INTEGER).lex;
      }
    }
    else if (current.type == INTEGER)
    {
      whole = current.lex;
      match(INTEGER);

      if (current.type == DOT)
      {
        match(DOT);
        // After a run of digits, a dot must be followed by more digits, otherwise match throws.
        dec = match(INTEGER).lex;
      }
    }
    else
    {
      match(INTEGER);
    }

    // Try the various possibilities.
    if (dec == null)
    {
      // Whole integer value.
      try
      {
        // The magnitude is parsed before it is negated, so "-2147483648" overflows int here and
        // becomes a BLong, while "-12" becomes BInteger -12.
        int val = Integer.parseInt(whole);
        if (negative) 
        {
          return new LiteralExpression(BInteger.make(-val));
        }
        else
        {
          return new LiteralExpression(BInteger.make(val));
        }
      }
      catch (NumberFormatException nfe)
      {
        // Too large for an int, try a long.
        try
        {
          // For example, "3000000000" exceeds int range and becomes a BLong.
          long val = Long.parseLong(whole);
          if (negative) 
          {
            return new LiteralExpression(BLong.make(-val));
          }
          else
          {
            return new LiteralExpression(BLong.make(val));
          }
        }
        catch (NumberFormatException nfe2)
        {
          // Too large for a long, fall back to a double.
          double val = Double.parseDouble(whole);
          if (negative) 
          {
            return new LiteralExpression(BDouble.make(-val));
          }
          else
          {
            return new LiteralExpression(BDouble.make(val));
          }
        }
      }
    }

    // For example, "-.25" arrives as whole "0" and dec "25" and becomes the double -0.25.
    double val = Double.parseDouble(whole + '.' + dec);
    if (negative) 
    {
      return new LiteralExpression(BDouble.make(-val));
    }
    else
    {
      return new LiteralExpression(BDouble.make(val));
    }

  }

  private ContextExpression contextExpression()
  {
    Expression inner = null;
    match(LBRACE);
    skipWhitespace();
    if (current.type != EOF)
    {
      // The look-ahead is pushed back because the nested parser's priming next reads it again as
      // its first token.
      tokens.push(current);
      inner = new ExprParser().parse(tokens);

      // Re-reads the terminating token that the nested parser pushed back, which should be the
      // closing brace.
      next();
      skipWhitespace();
    }

    // All balanced.  Ready to go!
    match(RBRACE);
    return new ContextExpression(inner);
  }

  private Expression parens()
  {
    Expression inner = null;
    match(LPAREN);
    skipWhitespace();
    if (current.type != EOF)
    {
      inner = or();
      skipWhitespace();
    }

    // All balanced.  Ready to go!
    match(RPAREN);
    // Parentheses only group: the inner expression is returned with no extra node around it.
    return inner;
  }

  private Token next()
  {
    Token result = current;
    // The tokenizer is consulted only here, so pushed-back tokens are seen again through this
    // call.
    current = tokens.next();
    return result;
  }

  private Token match(int matchType)
  {
    Token result = current;
    if (current.type != matchType)
    {
      throw new UnexpectedTokenTypeException(current.index, matchType, current.type);
    }
    next();
    return result;
  }

  private Token skipWhitespace()
  {
    while (current.type == WHITESPACE)
    {
      next();
    }
    return current;
  }

  private Token matchOperator(int matchOpType)
  {
    Token op = match(OPERATOR);
    if (op.opType != matchOpType)
    {
      throw new UnexpectedTokenTypeException(current.index, OPERATOR, current.type);
    }
    return op;
  }

  private NeqlTokenizer tokens;
  private Token current;

  /**
   * Smoke check: parses "foo or bar" and prints whether the root is an OrExpression.
   */
  public static void main(String[] args)
  {
    AstNode result = null;
    NeqlTokenizer tokens = null;
    String input = null;

    input = "foo or bar";
    result = new ExprParser().parse(tokens = new NeqlTokenizer(input));
    System.out.println("or? " + (result instanceof OrExpression));
  }
}
