package com.tridium.sys.module;

import java.io.File;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import com.tridium.nre.security.policy.ICodeSourceInfo;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicy;
import com.tridium.security.NiagaraPermissionGroupFactory;
import com.tridium.sys.Nre;
import com.tridium.util.jar.ModuleFile;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.BModule;
import javax.baja.sys.ModuleIncompatibleException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

/**
 * NModule is one loaded module part: its jar, its manifest and
 * its class loader.  The manifest META-INF/module.xml reads:
 * <pre>
 * &lt;module name="foo" runtimeProfile="rt" vendor="Acme" vendorVersion="1.2.3"
 *         bajaVersion="4.0" description="Foo things" preferredSymbol="foo"
 *         releaseDate="2024-05-01" checkTpk="false"&gt;
 *   &lt;dependency part="bar-rt" vendor="Acme" vendorVersion="1.0" bajaVersion="4.0"/&gt;
 *   &lt;package name="com.acme.foo"/&gt;
 *   &lt;type name="Thing" class="com.acme.foo.BThing"&gt;
 *     &lt;agent on="baja:Component"/&gt;
 *     &lt;fileExt name="thing"/&gt;
 *   &lt;/type&gt;
 *   &lt;type name="FooScheme" class="com.acme.foo.BFooScheme" ordScheme="foo"/&gt;
 *   &lt;extJar path="ext/lib.jar"/&gt;
 *   (permission-group blocks, see NiagaraPermissionGroupFactory.GROUP_ELEM)
 * &lt;/module&gt;
 * </pre>
 * The part name is "&lt;name&gt;-&lt;runtimeProfile&gt;"; runtimeProfile
 * defaults to rt.  Only name, vendor and vendorVersion are required;
 * releaseDate is absent for an unreleased module.  The dependency
 * attributes other than part, the agent and fileExt children and the ordScheme attribute (read by
 * the registry) and the permission blocks are optional.
 */
public class NModule
  implements ICodeSourceInfo
{
  NModule() {}

////////////////////////////////////////////////////////////////
// Manifest
////////////////////////////////////////////////////////////////

  /**
   * Read the module.xml root element.
   */
  void readXml(XElem root)
    throws Exception
  {
    moduleName = root.get("name");
    runtimeProfile = RuntimeProfile.valueOf(root.get("runtimeProfile", "rt"), null);
    if (runtimeProfile == null)
      throw new IllegalArgumentException("Invalid runtimeProfile: " + root.get("runtimeProfile"));
    modulePartName = moduleName + "-" + runtimeProfile;
    vendor = root.get("vendor");
    vendorVersion = new Version(root.get("vendorVersion"));
    bajaVersion = new Version(root.get("bajaVersion", "0"));
    description = root.get("description", "");
    preferredSymbol = root.get("preferredSymbol", moduleName);
    String date = root.get("releaseDate", null);
    releaseDate = date == null ? Optional.empty() :
      Optional.of(LocalDate.parse(date.trim()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
    checkTpk = Boolean.parseBoolean(root.get("checkTpk", "false"));

    XElem[] deps = root.elems("dependency");
    depends = new Dependency[deps.length];
    for (int i=0; i<deps.length; ++i)
      depends[i] = new Dependency(deps[i]);

    for (XElem p : root.elems("package"))
      packages.add(p.get("name"));

    XElem[] typeElems = root.elems("type");
    typeList = new String[typeElems.length];
    types = new HashMap<>();
    for (int i=0; i<typeElems.length; ++i)
    {
      typeList[i] = typeElems[i].get("name");
      types.put(typeList[i], typeElems[i].get("class"));
    }

    XElem[] extElems = root.elems("extJar");
    if (extElems.length > 0)
    {
      extJars = new ModuleExtJar[extElems.length];
      for (int i=0; i<extElems.length; ++i)
        extJars[i] = new ModuleExtJar(this, extElems[i].get("path"));
    }

    NiagaraPolicy.PolicyType policyType = Nre.stationHome != null ?
      NiagaraPolicy.PolicyType.STATION : NiagaraPolicy.PolicyType.WORKBENCH;
    requestedPermissions = NiagaraPermissionGroupFactory.parse(this, root, policyType);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public String getName() { return moduleName; }
  public String getModuleName() { return moduleName; }
  public String getModulePartName() { return modulePartName; }
  public RuntimeProfile getRuntimeProfile() { return runtimeProfile; }
  public String getVendor() { return vendor; }
  public Version getVendorVersion() { return vendorVersion; }
  public Version getBajaVersion() { return bajaVersion; }
  public String getDescription() { return description; }
  public String getPreferredSymbol() { return preferredSymbol; }
  public boolean getCheckTpk() { return checkTpk; }
  public boolean isSystemJar() { return isSystemJar; }
  public boolean isSigned() { return signed; }

  /**
   * The release date in millis, empty for an unreleased module.
   */
  public Optional<Long> getReleaseDate() { return releaseDate; }

  /**
   * A synthetic module is made in memory and has no jar.
   */
  public boolean isSynthetic() { return moduleFile == null && !isSystemJar; }

  public File getFile() { return moduleFile == null ? null : moduleFile.getFile(); }

  public String getUrl()
  {
    return moduleFile == null ? "module:" + modulePartName : moduleFile.getFileURL().toString();
  }

  public ModuleClassLoader getClassLoader() { return classLoader; }

  /**
   * True if the manifest declares the package.
   */
  public boolean containsPackage(String packageName)
  {
    return packages.contains(packageName);
  }

////////////////////////////////////////////////////////////////
// Types and classes
////////////////////////////////////////////////////////////////

  public String[] getTypeList() { return typeList; }

  public String getTypeClassName(String typeName) { return types.get(typeName); }

  /**
   * Map a type name to the class that implements it.
   */
  public void register(String typeName, String className)
  {
    types.put(typeName, className);
  }

  /**
   * Load the class of one of the module's types and get its Type.
   */
  public Type getType(String typeName)
  {
    String className = types.get(typeName);
    if (className == null) throw new IllegalArgumentException(moduleName + ":" + typeName);
    try
    {
      return Sys.loadType(loadClass(className));
    }
    catch (ClassNotFoundException e)
    {
      throw new IllegalStateException("Cannot load " + className, e);
    }
  }

  /**
   * Load a class through the module; a system module's classes
   * come from the loader of this class.
   */
  public Class<?> loadClass(String className)
    throws ClassNotFoundException
  {
    if (isSystemJar || classLoader == null)
      return Class.forName(className, true, NModule.class.getClassLoader());
    return classLoader.loadClass(className);
  }

////////////////////////////////////////////////////////////////
// Checks
////////////////////////////////////////////////////////////////

  /**
   * Throw if this module is older than the baja version a dependant requires.
   */
  void checkBajaVersion(Version required)
  {
    if (required != null && bajaVersion.compareTo(required) < 0)
      throw new ModuleIncompatibleException(modulePartName + " bajaVersion " + bajaVersion + " < " + required);
  }

  /**
   * Throw if this module is not of the vendor, or older than the vendor
   * version, that a dependant requires.
   */
  void checkVendor(String requiredVendor, Version requiredVersion)
  {
    if (requiredVendor != null && !requiredVendor.equalsIgnoreCase(vendor))
      throw new ModuleIncompatibleException(modulePartName + " vendor " + vendor + " != " + requiredVendor);
    if (requiredVersion != null && vendorVersion.compareTo(requiredVersion) < 0)
      throw new ModuleIncompatibleException(modulePartName + " vendorVersion " + vendorVersion + " < " + requiredVersion);
  }

  /**
   * Check the module against the licences: its release date must be
   * covered by its vendor's maintenance.
   */
  void checkLicensed()
  {
    if (Nre.getLicenseManager() != null) Nre.getLicenseManager().checkModuleReleaseDate(this);
  }

  /**
   * Bind the public module object once the system is up.
   */
  void init(Supplier<BModule> supplier)
  {
    if (bmodule == null) bmodule = supplier.get();
  }

  public BModule getBModule() { return bmodule; }

////////////////////////////////////////////////////////////////
// Permissions
////////////////////////////////////////////////////////////////

  public boolean hasRequestedPermissions()
  {
    return !requestedPermissions.isEmpty();
  }

  public Set<NiagaraPermissionGroup> getRequestedNiagaraPermissions()
  {
    return Collections.unmodifiableSet(requestedPermissions);
  }

  /**
   * The permissions given to the module's code when it is defined:
   * none.  Grants come from the installed policy, which decides on
   * the groups the loader requests for the module.
   */
  public PermissionCollection getModuleJavaPermissions()
  {
    return new Permissions();
  }

  public String toString()
  {
    return modulePartName;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public ModuleFile moduleFile;
  boolean signed;
  boolean isSystemJar;
  ModuleClassLoader classLoader;
  String moduleName;
  String modulePartName;
  RuntimeProfile runtimeProfile = RuntimeProfile.rt;
  Version bajaVersion;
  Version vendorVersion;
  String description = "";
  String vendor;
  String preferredSymbol;
  Optional<Long> releaseDate = Optional.empty();
  boolean checkTpk;
  Dependency[] depends;
  String[] typeList = new String[0];
  Map<String, String> types = new HashMap<>();
  ModuleExtJar[] extJars;
  private final Set<String> packages = new HashSet<>();
  private Set<NiagaraPermissionGroup> requestedPermissions = new HashSet<>();
  private BModule bmodule;
}
