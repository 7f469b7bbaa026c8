package com.tridium.neql;

/**
 * UnrecognizedSymbolException is thrown is when an unrecognized
 * symbol is encountered.
 */
public class UnrecognizedSymbolException extends RuntimeCompilerException
{
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////
  
  public UnrecognizedSymbolException(int column, String symbol)
  {                                
    super(column, "unrecognized", symbol);
  }      

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the symbol.
   */
  public String getSymbol()
  {
    return getArgs()[0];
  }
}
