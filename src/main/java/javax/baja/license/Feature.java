package javax.baja.license;

/**
 * Feature is one licensed feature of a vendor, with the
 * properties its licence gives it.
 */
public interface Feature
{
  /**
   * Throw FeatureNotLicensedException if the feature may not be used now.
   */
  void check()
    throws FeatureNotLicensedException;

  /**
   * Get the names of the feature's properties.
   */
  String[] list();

  /**
   * Get a property, or null if the feature has none of that name.
   */
  String get(String key);

  /**
   * Get a property as a boolean, or def if the feature has none of that name.
   */
  boolean getb(String key, boolean def);
}
