package com.tridium.nre.security.policy;

/**
 * ParsingException is thrown when a permission request cannot be parsed.
 */
public class ParsingException
  extends Exception
{
  public ParsingException(String message)
  {
    super(message);
  }
}
