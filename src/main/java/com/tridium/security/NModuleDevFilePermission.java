/*
 * Grants read access to files under the Niagara developer home, but only while the license's
 * developer feature has moduleDev set. implies builds a recursive read FilePermission for that
 * directory the first time it is needed and keeps it in a static field shared by every instance.
 * Each requested permission inside that directory then triggers a license check.
 */
package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermission;

import java.io.File;
import java.io.FilePermission;
import java.security.Permission;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.sys.Sys;

public final class NModuleDevFilePermission extends NiagaraPermission
{
/// Constructors

  public NModuleDevFilePermission(String name, String action) { super("moduleDev", "read"); }

/// Methods

  public Set<Class<? extends Permission>> getSupportedClasses() { return classSet; }
  public boolean implies(Permission permission)
  {
    // With no cached permission and no developer home, nothing is implied.
    if (filePermission == null && Sys.getNiagaraDevHome() == null) return false;
    if (filePermission == null)
      filePermission = new FilePermission(Sys.getNiagaraDevHome().getPath() + File.separator + "-", "read");
    if (filePermission.implies(permission))
    {
      try
      {
        // When the feature is not licensed, checkFeature throws FeatureNotLicensedException, which
        // is logged below, and the method returns false.
        Feature feature = Sys.getLicenseManager().checkFeature("tridium", "developer");
        boolean hasModuleDev = feature.getb("moduleDev", false);
        if (!hasModuleDev)
        {
          log.fine("NModuleDevFilePermission: missing attribute \"moduleDev\" on \"developer\" feature.");
        }
        else return true;
      }
      catch(FeatureNotLicensedException e)
      {
        log.fine("NModuleDevFilePermission: missing license feature: " + e.getMessage());
      }
    }
    return false;
  }

/// Fields

  private final Logger log = Logger.getLogger("security.niagaraPolicy.permissions");
  private static final Set<Class<? extends Permission>> classSet
    = Collections.singleton(FilePermission.class);
  private static Permission filePermission = null;
}
