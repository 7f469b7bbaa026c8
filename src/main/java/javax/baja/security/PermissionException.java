package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

/**
 * Runtime exception thrown if access is denied to the
 * requested permission
 */
public class PermissionException extends BajaRuntimeException
{

  public PermissionException(String msg)
  {
    super(msg);
  }

  public PermissionException()
  {
    super();
  }

}
