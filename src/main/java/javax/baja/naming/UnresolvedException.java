package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/**
 * UnresolvedException is thrown when BOrd cannot be resolved in the current BIBaja.
 */
public class UnresolvedException extends BajaRuntimeException
{
  public UnresolvedException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public UnresolvedException(String msg)
  {
    super(msg);
  }

  public UnresolvedException()
  {
  }
}
