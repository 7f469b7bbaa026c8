package com.tridium.neql;

/**
 * UnexpectedOperandException is thrown is when an operand is 
 * encountered in where it is not expected.
 */
public class UnexpectedOperandException extends RuntimeCompilerException
{
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////
  
  public UnexpectedOperandException(int column, String expected)
  {                                
    super(column, "unexpectedOperand", expected);
  }      

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the expected operand symbol.
   */
  public String getExpected()
  {
    return getArgs()[0];
  }
}
