/*
 * Signals that no license, or no valid one, exists for a requested vendor; both constructors just
 * call LicenseException's.
 */
package com.tridium.sys.license;

import javax.baja.license.LicenseException;

/**
 * An Exception that indicates that no valid license file is available.
 * 
 */
public class LicenseNotFoundException extends LicenseException
{
  public LicenseNotFoundException(String msg)
  {
    super(msg);
  }

  public LicenseNotFoundException()
  {
    super();
  }
}
