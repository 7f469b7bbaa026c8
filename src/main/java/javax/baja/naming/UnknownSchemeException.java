package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/**
 * UnknownSchemeException is thrown when BOrd cannot be resolved because
 * a root OrdScheme cannot be found to resolve against.
 */
public class UnknownSchemeException extends BajaRuntimeException
{
  public UnknownSchemeException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public UnknownSchemeException(String msg)
  {
    super(msg);
  }

  public UnknownSchemeException(Throwable cause)
  {
    super(cause);
  }
}
