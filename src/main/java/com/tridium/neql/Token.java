/*
 * Holds one lexical token: its kind as an int type, its position as index and its source text as
 * lex. Factories fill the extra opType or booleanValue field for operator (type 6) and boolean
 * (type 4) tokens.
 */
package com.tridium.neql;

/**
 * Token represents a single lexical token of a query.
 */
public class Token implements Constants
{

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

    Token(int type, int index, String lex)
    {
        this.type = type;
        this.index = index;
        this.lex = lex;
    }

    public static Token operator(int opType, int index, String lex)
    {
        Token t = new Token(6, index, lex);
        t.opType = opType;
        return t;
    }

    public static Token integer(int index, String lex)
    {
        Token t = new Token(3, index, lex);
        return t;
    }

    public static Token bool(int index, String lex, boolean value)
    {
        Token t = new Token(4, index, lex);
        t.booleanValue = value;
        return t;
    }

//////////////////////////////////////////////////////////////////////////
// Token
//////////////////////////////////////////////////////////////////////////

    @Override
    public String toString()
    {
        // A non-null lex always wins: Token.bool(5, null, true) prints TOKEN_STRINGS[4] followed
        // by ": 'true'", while the same call with a lex prints that lex instead.
        StringBuffer sbuf = new StringBuffer(32);
        sbuf.append(TOKEN_STRINGS[type]);
        if( lex != null )
            sbuf.append(": '").append(lex).append('\'');
        else if( type == 4 )
            sbuf.append(": '").append(booleanValue).append('\'');
        else if( type == 6 )
            sbuf.append(": '").append(OPTYPE_STRINGS[opType]).append('\'');
        return sbuf.toString();
    }

    public String toDisplay()
    {
        if( lex != null )
            return lex;
        else if( type == 6 )
            return OPTYPE_STRINGS[opType];
        else
            return TOKEN_STRINGS[type];
    }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

    public final int type;
    /**
     * Passed as the column of parser exceptions such as UnexpectedTokenTypeException.
     */
    public final int index;
    public String lex;
    /**
     * Only the operator factory sets this, so it is meaningful only on type-6 tokens; on other
     * tokens it stays 0.
     */
    public int opType;
    public boolean booleanValue;
}
