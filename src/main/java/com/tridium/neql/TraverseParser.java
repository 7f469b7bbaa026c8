/*
 * Parses a relation traversal into a Traverse: a type-16 token, a relation Id, a direction
 * operator, and an optional predicate after a type-17 token. It keeps a one-token lookahead in
 * current, shared with next, match and skipWhitespace, and hands the predicate to ExprParser over
 * the same tokenizer. No closing token is matched, so parsing stops after the predicate or the
 * operator.
 */
package com.tridium.neql;

import javax.baja.neql.Expression;
import javax.baja.neql.Traverse;
import javax.baja.tag.Id;

/**
 * TraverseParser parses a relation traversal with an optional predicate.
 */
public class TraverseParser implements Constants
{

//////////////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////////////

    public Traverse parse(NeqlTokenizer tokens)
    {
        this.tokens = tokens;
        next();

        Expression predicate = null;

        match(16);

        skipWhitespace();

        Id relationId = parseId();

        skipWhitespace();

        boolean outgoing;
        // Operator opType 12 gives outgoing = true and opType 11 gives false; a non-operator token
        // or any other opType raises RuntimeCompilerException at that token's index.
        if( current.type == 6 )
        {
            if( current.opType == 12 )
            {
                matchOperator(12);
                outgoing = true;
            }
            else if( current.opType == 11 )
            {
                matchOperator(11);
                outgoing = false;
            }
            else
                throw new RuntimeCompilerException(current.index, "Expecting traverse operator: -> or -<");
        }
        else
            throw new RuntimeCompilerException(current.index, "Expecting traverse operator: -> or -<");

        skipWhitespace();

        if( current.type == 17 )
        {
            match(17);

            skipWhitespace();

            // Hands the lookahead back so ExprParser starts at it; next then refills current from
            // where ExprParser stopped.
            tokens.push(current);

            predicate = new ExprParser().parse(tokens);
            next();
        }

        return new Traverse(relationId, outgoing, predicate);
    }

    protected Id parseId()
    {
        String namespace;
        String name;

        // A type-1 token followed by a type-18 token and a second type-1 token yields namespace
        // and name, e.g. a, 18, b gives Id.newId("a", "b"); a lone type-1 token t gives
        // Id.newId("", "t").
        Token tagToken = match(1);
        if( current.type == 18 )
        {
            namespace = tagToken.lex;
            match(18);
            name = match(1).lex;
        }
        else
        {
            namespace = "";
            name = tagToken.lex;
        }

        return Id.newId(namespace, name);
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
// Attributes
//////////////////////////////////////////////////////////////////////////

    private NeqlTokenizer tokens;
    private Token current;

}
