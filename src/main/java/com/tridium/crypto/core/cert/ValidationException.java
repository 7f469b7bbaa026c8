package com.tridium.crypto.core.cert;

/**
 * ValidationException is thrown when a certificate chain is not trusted.
 */
public class ValidationException
  extends Exception
{
  public ValidationException(String message)
  {
    super(message);
  }

  public ValidationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
