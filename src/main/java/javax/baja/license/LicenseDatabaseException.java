/*
 * License exception subtype built with an optional message and no cause.
 */
package javax.baja.license;

public class LicenseDatabaseException extends LicenseException
{
  public LicenseDatabaseException(String msg)
  {
    super(msg);
  }

  public LicenseDatabaseException()
  {
    super();
  }
}
