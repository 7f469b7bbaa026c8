package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/**
 * InvalidRootSchemeException is thrown when BOrd cannot be resolved because
 * a root OrdScheme is invalid.  Examples include attempting to register a BIProvider
 * with a RootScheme that is already taken or If the rootScheme is not a legal value.
 */
public class InvalidRootSchemeException extends BajaRuntimeException
{
  public InvalidRootSchemeException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public InvalidRootSchemeException(String msg)
  {
    super(msg);
  }

  public InvalidRootSchemeException()
  {
  }
}
