package javax.baja.license;

import javax.baja.sys.BajaRuntimeException;

/**
 * LicenseException is the base class for all licensing exceptions.
 * <br>
 * 
 */
public class LicenseException extends BajaRuntimeException
{
  public LicenseException(String msg)
  {
    super(msg);
  }

  public LicenseException()
  {
    super();
  }
}
