package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/**
 * SyntaxException is thrown when BOrd cannot be created
 * because a string is not a legal BOrd.
 */
public class SyntaxException extends BajaRuntimeException
{
  public SyntaxException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public SyntaxException(String msg)
  {
    super(msg);
  }

  public SyntaxException(Throwable cause)
  {
    super(cause);
  }
}
