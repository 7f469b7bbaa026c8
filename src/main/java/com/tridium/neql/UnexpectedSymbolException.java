package com.tridium.neql;

/**
 * UnexpectedSymbolException is thrown is when an unexpected
 * symbol is encountered.
 */
public class UnexpectedSymbolException extends RuntimeCompilerException
{
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////
  
  public UnexpectedSymbolException(int column, String expected, String actual)
  {                                
    super(column, "unexpectedSymbol", expected, actual);
  }      

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the expected symbol.
   */
  public String getExpected()
  {
    return getArgs()[0];
  }
  
  /**
   * Get the actual symbol encountered.
   */
  public String getActual()
  {
    return getArgs()[1];
  }
}
