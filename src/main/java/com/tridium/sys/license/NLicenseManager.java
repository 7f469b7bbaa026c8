/*
 * Holds the certificates, license files and merged feature table, and answers feature and
 * per-vendor license queries from them. load rebuilds everything in a fixed order: it resets the
 * feature map, reads certificates from the security/certificates directory, then has the subclass
 * load licenses, which call back getCertificate and addFeature. A fatal fault, set by a duplicate
 * brand feature or by a subclass, makes every feature query throw. Vendor-level queries use the
 * first license file whose vendor matches, and a spy page renders the dump output.
 */
package com.tridium.sys.license;

import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.license.LicenseManager;
import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Sys;
import javax.baja.util.Version;

public abstract class NLicenseManager
  implements LicenseManager
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////
  
  public static NLicenseManager make()
  {
    // Node-locked licensing is the only kind this factory creates.
    return new NodeLockedLicenseManager();
  }
  
////////////////////////////////////////////////////////////////
// LicenseManager
////////////////////////////////////////////////////////////////

  protected NLicenseManager()
  {
  }
  
  /**
   * Unlike checkFeature, this runs no check on the found feature; an unknown key throws rather
   * than returning null.
   */
  public Feature getFeature(String vendor, String feature)
    throws FeatureNotLicensedException, LicenseDatabaseException
  {
    // check for license file fault
    if (fatalLicenseFault != null)
      throw new LicenseDatabaseException(fatalLicenseFault);
    
    // lookup feature
    String key = LicenseUtil.toKey(vendor, feature);
    Feature f = features.get(key);
    if (f == null)
      throw new FeatureNotLicensedException(key);
    return f;
  }
  
  public Feature checkFeature(String vendor, String feature)
    throws FeatureNotLicensedException, LicenseDatabaseException
  {
    // check for license file fault
    if (fatalLicenseFault != null)
      throw new LicenseDatabaseException(fatalLicenseFault);
    
    // lookup feature
    String key = LicenseUtil.toKey(vendor, feature);
    Feature f = features.get(key);
    if (f == null)
      throw new FeatureNotLicensedException(key);
    
    // The feature's own check runs here, and its exception reaches the caller.
    f.check();
    return f;
  }
  
  public Feature[] getFeatures()
    throws LicenseDatabaseException
  {
    if (fatalLicenseFault != null)
      throw new LicenseDatabaseException(fatalLicenseFault);
    
    // Keys are copied into a parallel array so SortUtil can order the features by key, moving both
    // arrays together.
    NFeature[] temp = features.values().toArray(new NFeature[features.size()]);
    String[] keys = new String[temp.length];
    for (int i=0; i<keys.length; ++i) 
    {
      keys[i] = temp[i].key;
    }
    SortUtil.sort(keys, temp, true);
    return temp;
  }
  
  /**
   * The vendor match is exact and case-sensitive, and the first matching certificate decides: an
   * invalid one throws at once even if another file for that vendor exists. LicenseFile.load calls
   * this, so certificates must be loaded before licenses.
   */
  public final CertificateFile getCertificate(String vendor) throws LicenseDatabaseException 
  {
    for(CertificateFile cert : certificates) 
    {
      if(vendor.equals(cert.vendor)) 
      {
        if( !cert.isValid() ) 
        {
          throw new LicenseDatabaseException("Invalid certificate for vendor: " + vendor);
        }
        return cert;
      }
    }
    throw new LicenseDatabaseException("No certificate for vendor: " + vendor);
  }
 
////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////
  
  protected final void setFatalLicenseFault(String cause)
  {
    this.fatalLicenseFault = cause;
  }
  
  protected final boolean isFatalLicenseFault()
  {
    return this.fatalLicenseFault != null;
  }
  
  protected final CertificateFile[] getCertificates()
  {
    return certificates;
  }
  
  protected final void setCertificates(CertificateFile[] certificates)
  {
    this.certificates = certificates;
  }
  
  protected final LicenseFile[] getLicenses()
  {
    return licenses;
  }
  
  protected final void setLicenses(LicenseFile[] licenses)
  {
    this.licenses = licenses;
  }

  /**
   * Only the first valid license whose vendor matches the module's, ignoring case, is consulted;
   * with none, the module passes unchecked.
   */
  public final void checkModuleReleaseDate(NModule module)
  {
    Objects.requireNonNull(module);
    for(LicenseFile licenseFile: licenses)
    {
      if(licenseFile.isValid() && licenseFile.vendor.equalsIgnoreCase(module.getVendor()))
      {
        if(module.getReleaseDate().isPresent())
        {
          // Example: release 1000 with maintenance 900 throws, maintenance 1000 passes, and a
          // license with no maintenance attribute passes.
          if(licenseFile.maintenanceExpiration.isPresent()
            && module.getReleaseDate().get() > licenseFile.maintenanceExpiration.get())
          {
            throw new LicenseDatabaseException(String.format("Module %s not under active " +
                    "maintenance", module.getModulePartName()));
          }
        }
        else
        {
          // A module with no release date counts as unreleased; for the built-in vendor it needs
          // unreleased-software access that is present and not yet past.
          if(module.getVendor().equalsIgnoreCase("tridium") &&
            (!licenseFile.unreleasedSwAccessExpiration.isPresent()
              || licenseFile.unreleasedSwAccessExpiration.get() < System.currentTimeMillis()))
          {
            throw new LicenseDatabaseException(String.format("Unreleased module '%s' not loaded",
                    module.getModulePartName()));
          }
        }
        break;
      }
    }
  }

  /**
   * These vendor accessors all go through getLicenseByVendor, so they throw
   * LicenseNotFoundException rather than return null for a missing or invalid license.
   */
  public Optional<Long> getLicenseMaintenanceExpiration(String vendor)
  {
    LicenseFile licenseFile = getLicenseByVendor(vendor);
    return licenseFile.maintenanceExpiration;
  }
  
  public Optional<Long> getLicenseUnreleasedSwAccessExpiration(String vendor)
  {
    LicenseFile licenseFile = getLicenseByVendor(vendor);
    return licenseFile.unreleasedSwAccessExpiration;
  }

  public long getLicenseExpiration(String vendor)
  {
    LicenseFile licenseFile = getLicenseByVendor(vendor);
    return licenseFile.expiration;
  }

  public long getLicenseGeneratedTime(String vendor)
  {
    LicenseFile licenseFile = getLicenseByVendor(vendor);
    return licenseFile.generated;
  }

  public Version getLicenseVersion(String vendor)
  {
    LicenseFile licenseFile = getLicenseByVendor(vendor);
    return licenseFile.licenseVersion;
  }

  public String getLicenseHostId(String vendor)
  {
    LicenseFile licenseFile = getLicenseByVendor(vendor);
    return licenseFile.hostId;
  }

  /**
   * The first license whose vendor matches, ignoring case, decides. If it is invalid the lookup
   * fails even when a later file for that vendor is valid, and a null vendor gives the not-found
   * message.
   */
  private LicenseFile getLicenseByVendor(String vendor)
  {
    if(vendor != null)
    {
      for(LicenseFile licenseFile : licenses)
      {
        if(licenseFile.vendor.equalsIgnoreCase(vendor))
        {
          if (licenseFile.isValid()) return licenseFile;

          throw new LicenseNotFoundException("License file invalid for vendor '" +
            vendor + '\'');
        }
      }
    }
    throw new LicenseNotFoundException("No license file for vendor '" +
            vendor + '\'');
  }
    
////////////////////////////////////////////////////////////////
// Load
////////////////////////////////////////////////////////////////

  public void reload() {  load(); }

  /**
   * Order matters: the feature map must exist before licenses add features, and certificates must
   * be set before licenses look them up. The fatal fault is not reset here.
   */
  protected final void load()
  {
    features = new HashMap<String, NFeature>();
    setCertificates(loadCertificates());
    setLicenses(loadLicenses());
  }
  
  protected CertificateFile[] loadCertificates()
  {
    // find all <niagara_home>/security/certificates/*.certificate
    ArrayList<CertificateFile> certificateList = new ArrayList<CertificateFile>();
    File srcDir = new File(Sys.getNiagaraHome(), "security" + File.separator + "certificates");
    File[] list = srcDir.listFiles();
    // listFiles returns null when the directory is missing or unreadable, which yields an empty
    // array; the suffix test ignores case.
    for(int i=0; (list != null ? (i < list.length) : false); i++)
    {
      if (list[i].getName().toLowerCase().endsWith(".certificate"))
      {
        CertificateFile cert = new CertificateFile(list[i]);
        // Certificates are kept even when invalid, so getCertificate reports them as invalid
        // rather than missing.
        cert.load(this);
        certificateList.add(cert);
      }
    }
    return certificateList.toArray(new CertificateFile[certificateList.size()]);
  }
  
  protected abstract LicenseFile[] loadLicenses();
  
  /**
   * Duplicate keys are merged into the first feature, except the brand key: a second brand feature
   * records a fatal fault, which blocks every later feature query, and then throws.
   */
  protected void addFeature(NFeature feature)
    throws LicenseDatabaseException
  {
    String key = feature.key;
    NFeature orig = features.get(key);
    if (orig != null) 
    {
      if (TRIDIUM_BRAND_KEY.equals(key)) 
      {
        this.fatalLicenseFault = "Cannot have multiple branded licenses";
        throw new LicenseDatabaseException(fatalLicenseFault);
      }
      else orig.merge(feature);
    }
    else                       features.put(feature.key, feature);
  }
  
////////////////////////////////////////////////////////////////
// Dump
////////////////////////////////////////////////////////////////
  
  public void dump()
  {
    PrintWriter out = new PrintWriter(System.out);
    dump(out);
    out.flush();
  }
  
  public void dump(PrintWriter out)
  {
    out.println("");
    out.println("Niagara Licensing");
    out.println("HostId=" + Nre.getHostId());
    out.println("");
    out.println("Certificates");
    if (certificates.length==0) out.println("  none");
    for (CertificateFile cert : certificates) 
    {
      out.println("  " + cert);
    }
    
    out.println("");
    out.print("Licenses ");
    // Any manager other than the node-locked one is labelled floating.
    out.println(this instanceof NodeLockedLicenseManager ? "(node-locked)" : "(floating)");
    if (licenses.length==0) out.println("  none");
    for (LicenseFile license : licenses) 
    {
      out.println("  " + license);
    }
    
    // Stops before the features section when a fatal fault exists, since getFeatures would throw.
    if(fatalLicenseFault != null) return;
    
    out.println("");
    out.println("Features");
    Feature[] features = getFeatures();
    if (features.length==0) out.println("  none");
    for (Feature f : features)
    {
      out.println("  " + f);
      String[] keys = f.list();
      for (String k : keys)
      {
        out.println("    " + k + "=" + f.get(k));
      }
    }

    // Any brand lookup failure ends the brand section quietly without affecting the output already
    // written.
    try 
    {
      out.println("");
      out.println("Brand");
      out.println("  brandId            = " + Brand.getBrandId());
      out.println("  accept.station.in  = " + Brand.getAcceptStationInString());
      out.println("  accept.station.out = " + Brand.getAcceptStationOutString());
      out.println("  accept.wb.in       = " + Brand.getAcceptWbInString());
      out.println("  accept.wb.out      = " + Brand.getAcceptWbOutString());
    }
    catch (Exception e) {}
  }

  /**
   * Loads licenses, then replaces any previously registered page so only one licenseManager spy
   * entry exists.
   */
  public void postInit()
  {
    load();
    if (Nre.spySysManagers.find("licenseManager") != null) Nre.spySysManagers.remove("licenseManager");
    Nre.spySysManagers.add("licenseManager", new Page());
  }

  /**
   * True when any loaded license reports itself as old; false when none are loaded.
   */
  public boolean isOldTridiumLincese()
  {
    if(licenses == null || licenses.length <= 0 ) return false;
    for(LicenseFile license : licenses)
    {
      if(license.isOldTridiumLicense()) return true;
    }
    return false;
  }

  /**
   * Spy page that shows the dump output preformatted.
   */
  public class Page extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      out.print("<pre>");
      NLicenseManager.this.dump(out);
      out.print("</pre>");
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  final String TRIDIUM_BRAND_KEY = LicenseUtil.toKey("tridium", "brand");
  
  protected static final Logger LOG = Logger.getLogger("sys.license");
  /**
   * Keyed by LicenseUtil.toKey(vendor, name), and replaced by an empty map on every load.
   */
  private   Map<String, NFeature> features;
  private   CertificateFile[] certificates;
  private   LicenseFile[]     licenses;
  /**
   * A non-null message makes getFeature, checkFeature and getFeatures throw
   * LicenseDatabaseException.
   */
  private   String fatalLicenseFault = null;
  
}
