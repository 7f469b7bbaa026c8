package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/**
 * InvalidOrdBaseException is thrown when BOrd cannot be resolved in the current BIBaja.
 */
public class InvalidOrdBaseException extends BajaRuntimeException
{
  public InvalidOrdBaseException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public InvalidOrdBaseException(String msg)
  {
    super(msg);
  }

  public InvalidOrdBaseException()
  {
  }
}
