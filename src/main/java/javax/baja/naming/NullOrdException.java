package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/**
 * NullOrdException is thrown when attempting to register a null BOrd.
 */
public class NullOrdException extends BajaRuntimeException
{
  public NullOrdException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public NullOrdException(String msg)
  {
    super(msg);
  }

  public NullOrdException()
  {
  }
}
