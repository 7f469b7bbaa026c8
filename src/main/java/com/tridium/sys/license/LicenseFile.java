/*
 * Loads one license XML document, either a single <license> root or a <licenses> root holding
 * several, and records whether it is usable in the error field. Once any entry fails, error is
 * non-null, and nothing in this class clears it. Each entry is checked in turn: host id,
 * generation date, expiration date, the version allowed by maintenance, and then the signature
 * against the vendor's certificate from the manager. Only after all of these pass are its
 * <feature> elements turned into NFeature objects and passed to the manager's addFeature.
 * Subclasses supply the XML root, the host id test and the display name, and every entry writes
 * the same fields.
 */
package com.tridium.sys.license;

import static java.util.concurrent.TimeUnit.HOURS;

import com.tridium.sys.Nre;
import com.tridium.sys.module.ModuleManager;
import com.tridium.sys.module.NModule;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.LicenseDatabaseException;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;

public abstract class LicenseFile 
{

  LicenseFile() {}
  /**
   * Any exception thrown here is caught by load and stored as the error text.
   */
  protected abstract XElem getRoot() throws Exception;
  /**
   * Called after hostId is read; an implementation may set error itself, and that message is kept
   * instead of the generic host id one.
   */
  protected abstract boolean isLicenseHostIdValid();
  /////////////////////////////////////////////////////////////////
  // Load
  /////////////////////////////////////////////////////////////////
  
  @SuppressWarnings("unchecked")
  public void load(NLicenseManager licMan) 
  {
    try 
    {
      // Without a platform host id no node-locked check is possible, so the file is marked invalid
      // before any XML is read.
      if (Nre.getHostId()==null) 
      {
        error = "HostId not supported";
        return;
      }
      
      XElem root = getRoot();
      if      (root.qname().equals("license")) 
      {
        load(licMan, root);
        return;
      }
      else if (root.qname().equals("licenses")) 
      {
        // Every <license> child is loaded in turn; an empty <licenses> falls through to the
        // missing-element exception.
        XElem[] sub = root.elems("license");
        if (sub.length > 0) 
        {
          for (int i=0; i<sub.length; i++) 
          {
            load(licMan, sub[i]);
          }
          return;
        }
      }
      throw new XException("Missing <license> element", root);
    }
    catch(XException e) 
    { 
      error = "Invalid XML: " + e.getMessage(); 
    }
    catch(Throwable e) 
    { 
      error = e.toString(); 
    }
    finally
    {
      // Runs on every path, including the early host id return, so any invalid file is logged with
      // its toString reason.
      if (!isValid())  
      {
        Logger.getLogger("baja").log(Level.WARNING, "License file not loaded - " + this.toString()); 
      }
    }
  }
  
    @SuppressWarnings("unchecked")
  private void load(NLicenseManager licMan, XElem root) throws Exception
  {
    // lookup certificate
    vendor = root.get("vendor");
    // Throws LicenseDatabaseException when the vendor has no certificate or only an invalid one;
    // load catches it and stores its text as the error.
    CertificateFile cert = licMan.getCertificate(vendor);
    PublicKey publicKey = cert.publicKey;
    
    // read signature
    XElem sigElem = root.elem("signature");
    if (sigElem == null) 
    {
      this.maintenanceExpiration = Optional.empty();
      this.unreleasedSwAccessExpiration = Optional.empty();
      error = "Missing signature element";
      throw new XException("Missing signature element", root); 
    }
    // The MIME decoder tolerates line breaks in the Base64 text of the signature element.
    byte[] sig = Base64.getMimeDecoder().decode(sigElem.string());
    hostId = root.get("hostId");

    
    // verify host id match
    if (!isLicenseHostIdValid())
    {
      if( this.error == null)
      {
        error = "HostId does not match";
      }
      // Dates are cleared on each early rejection so callers see empty options rather than values
      // left by an earlier entry.
      this.unreleasedSwAccessExpiration = Optional.empty();
      this.maintenanceExpiration = Optional.empty();
      return;
    }

    // verify generated not before actual
    long now = System.currentTimeMillis();
    generated = LicenseUtil.parseDate(root.get("generated"));
    // Example: generated at noon on day 3 with the clock at 2 a.m. on day 2 (34 hours earlier)
    // passes, since rejection needs now to be more than 36 hours before generated.
    if (now < generated - EARLY_GENERATION_GRACE_MS)
    {
      error = "Current date is earlier than license generated date";
      this.unreleasedSwAccessExpiration = Optional.empty();
      this.maintenanceExpiration = Optional.empty();
      return;
    }
     
    // verify expiration
    expiration = LicenseUtil.parseDate(root.get("expiration"));
    if (now > expiration) 
    {
      error = "License file is expired";
      this.unreleasedSwAccessExpiration = Optional.empty();
      this.maintenanceExpiration = Optional.empty();
      return;
    }
    
    // get unreleased expiration
    this.unreleasedSwAccessExpiration = LicenseUtil.getDateAttributeValue(root, "unreleasedSwAccessExpiration");

    // grab maintenance expiration value (optional)
    maintenanceExpiration = LicenseUtil.getDateAttributeValue(root, "maintenanceExpiration");
        
    // check version
    {
      String vendor = root.get("vendor");
      String versionString = root.get("version",null);
      if(versionString!=null) licenseVersion = new Version(versionString);
      
      // Only licenses whose vendor equals the built-in vendor name, ignoring case, get the version
      // check; other vendors go straight to the signature.
      if(vendor!=null && "Tridium".equalsIgnoreCase(vendor)) 
      {
        NModule bajaModule = AccessController.doPrivileged(
          (PrivilegedAction<ModuleManager>) Nre::getModuleManager).loadModule("baja", RuntimeProfile.rt);
        Version curVer;

        if(bajaModule.getReleaseDate().isPresent())
        {
          // Maintenance that covers the installed baja release date accepts any 4.x license,
          // because the comparison is against 4.0. Otherwise the license must match the installed
          // major and minor. Example: release 1000 with maintenance 1200 lets a 4.2 license pass;
          // with maintenance 900 and baja vendor version 4.10, a 4.9 license fails the minor test.
          if(maintenanceExpiration.isPresent() && maintenanceExpiration.get() >= bajaModule.getReleaseDate().get())
          {
            curVer = new Version("4.0");
          }
          else
          {
            // only the major and minor parts of the vendor version are compared
            Version v = bajaModule.getVendorVersion();
            curVer = new Version(new int[]{v.major(), v.minor()});
          }
        }
        else if(unreleasedSwAccessExpiration.isPresent() && unreleasedSwAccessExpiration.get() > now)
        {
          curVer = new Version("4.0");
        }
        else
        {
          error ="Unreleased module 'baja' not loaded";
          return;
        }
        // The major must match exactly; the license minor may equal or exceed the current minor.
        if (licenseVersion.major() != curVer.major()) 
        {
          error = "License for older version: "+licenseVersion+" < "+curVer;
          return;
        }
        else if (licenseVersion.minor() < curVer.minor()) 
        {
          error = "License for older version, maintenance not active: "+licenseVersion+" < "+curVer;
          return;
        }
      }
    }
    
    // verify signature
    root.removeContent(sigElem);
       
    byte[] xml = LicenseUtil.encode(root);
    if (!LicenseUtil.verify(xml, sig, publicKey)) 
    {
      error = "Invalid signature";
      return;
    }
      
    // load features
    for(XElem featureElem:root.elems("feature"))
    {
      try 
      {
        loadFeature(licMan, featureElem);
      }
      catch(LicenseDatabaseException ex)
      {
        // re-propagate fatal ldb error
        this.error = ex.getMessage();
        throw ex;
      }
      catch(Throwable e)
      {
        System.out.println("Invalid feature in " + getLicenseName()+" [line "+ featureElem.line() +']');
        System.out.println("  " + e);
      }
    }
  }

  /**
   * Builds an NFeature from this file's vendor and the name attribute, and every other attribute
   * becomes a string property.
   */
  private void loadFeature(NLicenseManager licMan, XElem elem) throws Exception
  {
    // parse feature attributes
    String name = elem.get("name");
    long expiration = Long.MAX_VALUE;
    String exp = elem.get("expiration", null);
    if (exp != null) expiration = LicenseUtil.parseDate(exp);
    // A feature never outlives its file. With file expiration E, a feature dated later than E or
    // undated (Long.MAX_VALUE) gets E, and an earlier one keeps its own date.
    if (this.expiration < expiration) expiration = this.expiration;
    NFeature feature = new NFeature(vendor, name, expiration);
   
    // parse other feature properties
    for(int i=0; i<elem.attrSize(); i++) 
    {
      String an = elem.attrName(i);
      String av = elem.attrValue(i);
      if (an.equals("name") || an.equals("expiration")) continue;
      // Properties are created lazily, so a feature with only name and expiration keeps the shared
      // noProps instance.
      if (feature.props == NFeature.noProps) feature.props = new Properties();
      feature.props.setProperty(an, av);
    }
        
    // add feature
    licMan.addFeature(feature);
  }
  
  /**
   * Identifies the file in toString and in log lines.
   */
  protected abstract String getLicenseName();
  /////////////////////////////////////////////////////////////////
  // Access
  /////////////////////////////////////////////////////////////////
  
  public boolean isValid() 
  { 
    // Valid only while no step has set an error.
    return error == null; 
  }
  
  public String toString() 
  { 
    if (isValid()) 
      return getLicenseName() + " <" + vendor + ">" + ' ' +
             "[expires: " + LicenseUtil.formatDate(expiration) + "] {valid}";
    else
      return getLicenseName() + ' ' + "{invalid: " + error + '}';
  }

  /**
   * Reads the raw vendor and version again from getRoot. For the built-in vendor any major other
   * than 4 counts as old, and any exception while reading or parsing returns false.
   */
  public boolean isOldTridiumLicense()
  {
    try
    {
      //If not Tridium - ignore
      String vendor = getRoot().get("vendor");
      if( vendor == null || vendor.equalsIgnoreCase("Tridium") == false)return false;
      
      //At this point we know this is a tridium license.  See if this is an old license.
      Version licVer = new Version(getRoot().get("version"));
      Version curVer = new Version("4.0");
      if( licVer.major() == curVer.major() && licVer.minor() >= curVer.minor()) return false;
      return true;
    }
    catch(Throwable e)
    {
      return false;
    }
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  protected String error;
  protected String   hostId;
  protected String   vendor;
  protected Version  licenseVersion = null;
  protected long     generated;
  protected long     expiration;
  /**
   * Null until load sets it, then empty when the attribute is absent or the entry was rejected.
   */
  protected Optional<Long> maintenanceExpiration;
  protected Optional<Long> unreleasedSwAccessExpiration;
  
  /**
   * 36 hours (129,600,000 ms) of tolerance for a local clock that is behind the generation time.
   */
  private static final long EARLY_GENERATION_GRACE_MS = HOURS.toMillis(36);

}
