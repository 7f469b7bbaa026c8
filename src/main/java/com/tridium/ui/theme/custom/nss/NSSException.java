/*
 * Unchecked exception for NSS syntax errors, missing definitions and values that fail conversion.
 */
package com.tridium.ui.theme.custom.nss;

public class NSSException extends RuntimeException
{

  public NSSException(String msg)
  {
    super(msg);
  }

  public NSSException(String message, Throwable cause)
  {
    super(message, cause);
  }

}
