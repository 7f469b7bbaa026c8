package com.tridium.sys.license;

import java.util.Properties;

import javax.baja.license.Feature;
import javax.baja.license.FeatureLicenseExpiredException;
import javax.baja.license.FeatureNotLicensedException;

/**
 * NFeature is a feature granted by a verified licence file:
 * its vendor, name, expiration and the licence's attributes.
 */
public class NFeature
  implements Feature
{
  NFeature(String vendor, String name, long expiration)
  {
    this.vendor = vendor;
    this.name = name;
    this.key = LicenseUtil.toKey(vendor, name);
    this.expiration = expiration;
  }

  /**
   * Throw FeatureLicenseExpiredException once the feature has expired.
   */
  public void check()
    throws FeatureNotLicensedException
  {
    if (System.currentTimeMillis() > expiration)
      throw new FeatureLicenseExpiredException(key + " expired " + LicenseUtil.formatDate(expiration));
  }

  public String[] list()
  {
    return props.stringPropertyNames().stream().sorted().toArray(String[]::new);
  }

  public String get(String key)
  {
    return props.getProperty(key);
  }

  public boolean getb(String key, boolean def)
  {
    String v = props.getProperty(key);
    return v == null ? def : Boolean.parseBoolean(v.trim());
  }

  /**
   * Merge the same feature from another licence: the later
   * expiration wins and properties missing here are added.
   */
  void merge(NFeature other)
  {
    if (other.expiration > expiration) expiration = other.expiration;
    if (other.props == noProps) return;
    if (props == noProps) props = new Properties();
    for (String k : other.props.stringPropertyNames())
      if (props.getProperty(k) == null) props.setProperty(k, other.props.getProperty(k));
  }

  public String toString()
  {
    return key + " [expires: " + LicenseUtil.formatDate(expiration) + "]";
  }

  static final Properties noProps = new Properties();

  final String vendor;
  final String name;
  final String key;
  long expiration;
  Properties props = noProps;
}
