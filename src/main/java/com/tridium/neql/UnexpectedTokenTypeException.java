package com.tridium.neql;

/**
 * UnexpectedTokenTypeException is thrown is when an unexpected
 * token type is encountered.
 */
public class UnexpectedTokenTypeException extends RuntimeCompilerException
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

    public UnexpectedTokenTypeException(int column, int expected, int actual)
    {
        super(column, "unexpectedToken", Constants.TOKEN_STRINGS[expected], Constants.TOKEN_STRINGS[actual]);
        this.expected = expected;
        this.actual = actual;
    }

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

    /**
     * Get the expected token type.
     */
    public int getExpectedType()
    {
        return expected;
    }

    /**
     * Get the actual token type encountered.
     */
    public int getActualType()
    {
        return actual;
    }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

    private int expected;
    private int actual;
}
