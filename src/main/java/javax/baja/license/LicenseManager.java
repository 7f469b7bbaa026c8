package javax.baja.license;

/**
 * LicenseManager answers which features are licensed.
 */
public interface LicenseManager
{
  /**
   * Get a licensed feature and check that it may be used now.
   */
  Feature checkFeature(String vendor, String feature)
    throws FeatureNotLicensedException, LicenseDatabaseException;

  /**
   * Get a licensed feature without checking it.
   */
  Feature getFeature(String vendor, String feature)
    throws FeatureNotLicensedException, LicenseDatabaseException;

  /**
   * Get all licensed features.
   */
  Feature[] getFeatures()
    throws LicenseDatabaseException;
}
