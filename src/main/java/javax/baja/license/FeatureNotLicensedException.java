package javax.baja.license;

/**
 * FeatureNotLicensedException is thrown when an attempt is made to perform an operation that
 * is licensed when a feature has one or more denied or missing licenses.
 *
 */
public class FeatureNotLicensedException extends LicenseException
{
  public FeatureNotLicensedException(String msg)
  {
    super(msg);
  }

  public FeatureNotLicensedException()
  {
    super();
  }
}
