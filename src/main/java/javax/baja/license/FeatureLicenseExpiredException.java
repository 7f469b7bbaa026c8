package javax.baja.license;

/**
 * FeatureLicenseExpiredException is thrown when an operation is attempted on 
 * a feature with an expired license. <br>
 * <p> Methods in the Niagara Framework API that involve licensed functions 
 * may throw this exception; see the particular API method to verify.
 * @see javax.baja.license.FeatureNotLicensedException 
 * @see javax.baja.license.LicenseException 
 */
public class FeatureLicenseExpiredException extends FeatureNotLicensedException
{
  public FeatureLicenseExpiredException(String msg)
  {
    super(msg);
  }

  public FeatureLicenseExpiredException()
  {
    super();
  }
}
