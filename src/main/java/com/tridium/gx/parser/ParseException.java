/*
 * Unchecked exception that carries only a message for parse errors.
 */
package com.tridium.gx.parser;

public class ParseException
    extends RuntimeException
{
  public ParseException(String msg)
  {
    super(msg);
  }

  private static final long serialVersionUID = -2303304953556310563L;
  
}
