package javax.baja.util;

import javax.baja.sys.BajaException;

/**
 * CannotValidateException tells that a value is not valid.
 */
public class CannotValidateException
  extends BajaException
{
  public CannotValidateException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
