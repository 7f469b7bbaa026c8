/*
 * Parses a token stream into a Select holding an optional projection and an optional predicate.
 * parse primes a one-token lookahead in current. It then either reads a type-15 token followed by
 * type-12-separated expressions and an optional predicate after a type-17 token, or treats the
 * whole input as one predicate. Every expression is handed to ExprParser over the same tokenizer.
 * The helpers next, match and skipWhitespace share the tokens and current fields, so parse must
 * set them before any helper runs.
 */
package com.tridium.neql;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.baja.neql.AstNode;
import javax.baja.neql.Expression;
import javax.baja.neql.Projection;
import javax.baja.neql.Select;

/**
 * SelectParser parses a select statement into a projection and a predicate.
 */
public class SelectParser implements Constants
{

//////////////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////////////

    public Select parse(NeqlTokenizer tokens)
    {
        this.tokens = tokens;
        // Loads the first token into current; every later check reads this lookahead.
        next();
        Projection projection = null;
        Expression predicate = null;
        if( current.type == 15 )
        {
            // projection list, optionally followed by a predicate
            match(15);

            skipWhitespace();

            ArrayList<Expression> projectionElems = new ArrayList<>();
            // A type-17 or type-2 token right after the type-15 token leaves the list empty, so
            // the Projection gets a zero-length array rather than null.
            if( current.type != 17 && current.type != 2 )
            {
                // The lookahead is handed back with push so ExprParser, reading the same
                // tokenizer, starts at this token; next then reloads current from wherever
                // ExprParser stopped.
                tokens.push(current);
                Expression elem = new ExprParser().parse(tokens);
                projectionElems.add(elem);
                next();

                skipWhitespace();

                while( current.type == 12 )
                {
                    match(12);

                    skipWhitespace();

                    tokens.push(current);
                    elem = new ExprParser().parse(tokens);
                    projectionElems.add(elem);
                    next();

                    skipWhitespace();
                }
            }

            if( current.type == 17 )
            {
                match(17);

                skipWhitespace();

                tokens.push(current);

                predicate = new ExprParser().parse(tokens);
                next();
            }

            projection = new Projection(projectionElems.toArray(new Expression[projectionElems.size()]));
        }
        else
        {
            // Without a leading type-15 token, projection stays null and the whole input is parsed
            // as one predicate.
            tokens.push(current);
            predicate = new ExprParser().parse(tokens);
            next();
        }

        skipWhitespace();
        // Input must end with a type-2 token; otherwise UnexpectedTokenTypeException reports that
        // token's index and type.
        match(2);

        return new Select(projection, predicate);
    }

//////////////////////////////////////////////////////////////////////////
// Utility Methods
//////////////////////////////////////////////////////////////////////////

    private Token next()
    {
        Token result = current;
        current = tokens.next();
        return result;
    }

    /**
     * Returns the token it consumed, so callers can read its lex or opType after current has
     * already advanced.
     */
    private Token match(int matchType)
    {
        Token result = current;

        if( current.type != matchType )
            throw new UnexpectedTokenTypeException(current.index, matchType, current.type);

        next();

        return result;
    }

    private Token skipWhitespace()
    {
        while( current.type == 0 )
            next();
        return current;
    }

    private Token matchOperator(int matchOpType)
    {
        Token op = match(6);
        if( op.opType != matchOpType )
            throw new UnexpectedTokenTypeException(current.index, 6, current.type);
        return op;
    }

//////////////////////////////////////////////////////////////////////////
// main
//////////////////////////////////////////////////////////////////////////

    public static void main(String[] args)
    {
        AstNode result = null;
        NeqlTokenizer tokens = null;
        String input = null;

input = "equip and ahu";
result = new SelectParser().parse(tokens = new NeqlTokenizer(input));

AstOut out = new AstOut(new PrintWriter(System.out));
out.write(result);
out.flush();
    }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

    private NeqlTokenizer tokens;
    private Token current;

}
