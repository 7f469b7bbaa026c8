/*
 * Finds, signature-checks, resolves and caches Niagara module jars, keyed both by unique part name
 * (such as "foo-rt") and by logical module name plus runtime profile. A load starts at
 * loadModuleParts or loadDependency, which fetches the jar through the boot environment and parses
 * META-INF/module.xml in makeModule. It then verifies signers, recursively resolves each
 * dependency and creates a class loader. Newly found parts collect in a per-call pendingAdd map
 * and enter the shared maps only after the whole dependency graph has loaded. All public map
 * access is synchronized on the manager. Modules are only initialized and license-checked once
 * postInit has run.
 */
package com.tridium.sys.module;

import com.tridium.asm.Buffer;
import com.tridium.crypto.core.cert.JarSignatureRegistry;
import com.tridium.crypto.core.cert.ValidationException;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.nre.security.ModuleVerificationMode;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.sys.Nre;
import com.tridium.sys.registry.NModuleInfo;
import com.tridium.sys.registry.NRegistry;
import com.tridium.sys.schema.SchemaManager;
import com.tridium.sys.schema.SyntheticCompiler;
import com.tridium.util.ArrayUtil;
import com.tridium.util.jar.ModuleEntry;
import com.tridium.util.jar.ModuleFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.CodeSigner;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.Timestamp;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.license.LicenseDatabaseException;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.spy.ObjectSpy;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BModule;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.ModuleException;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.TypeException;
import javax.baja.util.BTypeSpec;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * ModuleManager.
 *
 *   modulePartName -> unique runtime identifier for a module like "foo-rt"
 *   moduleName -> logical name for module like "foo"
 */
public class ModuleManager
{
  public ModuleManager()
  {
    // Set before the baja load, so ModuleManager.instance already refers to this object while the
    // system module is being read.
    instance = this;
    baja = loadSystemModule("baja");
  }

////////////////////////////////////////////////////////////////
// Public API
////////////////////////////////////////////////////////////////

  /**
   * Get modules
   */
  public synchronized NModule[] getModules()
  {
    // Values come from the part-name map, so the array holds one entry per loaded part; toArray
    // allocates a larger array itself if the sized one is too small.
    return moduleMapByModulePartName.values().toArray(new NModule[moduleMapByModuleName.size()]);
  }

  /**
   * Get the list of module names that have been loaded.  A module name may correspond to several
   * modules (e.g., "baja-rt" and "baja-wb") so loadModuleParts must be called to get the
   * specific module parts.
   */
  public synchronized List<String> getModuleNames()
  {
    return new ArrayList<>(moduleMapByModuleName.keySet());
  }

  /**
   * Given a class, find what module it is installed in, or null
   * if loaded as the system loader.
   */
  public NModule getModuleForClass(Class<?> cls)
  {
    // Classes defined by a module class loader map straight to their owning module; all others are
    // matched by package prefix below.
    ClassLoader loader = cls.getClassLoader();
    if (loader instanceof ModuleClassLoader)
      return ((ModuleClassLoader)loader).module;
    if (cls.isPrimitive()) return null;
    String name = cls.getName();
    // An array name such as "[Ljava.lang.String;" is cut after the first 'L' to
    // "java.lang.String;", which still matches the prefixes. A primitive array such as "[I" has no
    // 'L', so substring(0) keeps "[I" and the method returns null.
    if (cls.isArray())
    {
      int x = name.indexOf('L');
      name = name.substring(x+1);
    }

    // Classes in these packages load from the system class path but belong to the baja system
    // module.
    if (name.startsWith("javax.baja.")) return baja;
    if (name.startsWith("com.tridium.agent.")) return baja;
    if (name.startsWith("com.tridium.asm.")) return baja;
    if (name.startsWith("com.tridium.authn.")) return baja;
    if (name.startsWith("com.tridium.collection.")) return baja;
    if (name.startsWith("com.tridium.data.")) return baja;
    if (name.startsWith("com.tridium.dataRecovery.")) return baja;
    if (name.startsWith("com.tridium.export.")) return baja;
    if (name.startsWith("com.tridium.expressions.")) return baja;
    if (name.startsWith("com.tridium.firewall.")) return baja;
    if (name.startsWith("com.tridium.logging.")) return baja;
    if (name.startsWith("com.tridium.nav.")) return baja;
    if (name.startsWith("com.tridium.query.")) return baja;
    if (name.startsWith("com.tridium.rpc.")) return baja;
    if (name.startsWith("com.tridium.security.")) return baja;
    if (name.startsWith("com.tridium.session.")) return baja;
    if (name.startsWith("com.tridium.space.")) return baja;
    if (name.startsWith("com.tridium.sys.")) return baja;
    if (name.startsWith("com.tridium.tag")) return baja;
    if (name.startsWith("com.tridium.timezone.")) return baja;
    if (name.startsWith("com.tridium.user.")) return baja;
    if (name.startsWith("com.tridium.util.")) return baja;
    if (name.startsWith("com.tridium.virtual.")) return baja;

    return null;
  }

  /**
   * Given a unique module name load the module of the
   * specified content type.
   */
  public synchronized NModule loadModule(String moduleName, RuntimeProfile runtimeProfile)
  {
    // Fast path for a part that is already cached; otherwise every part of the name is loaded and
    // scanned for the requested profile, with ModuleNotFoundException when none matches.
    if (moduleMapByModuleName.containsKey(moduleName) && moduleMapByModuleName.get(moduleName).containsKey(runtimeProfile))
    {
      return moduleMapByModuleName.get(moduleName).get(runtimeProfile);
    }
    else
    {
      for (NModule m : loadModuleParts(moduleName))
      {
        if (m.runtimeProfile == runtimeProfile)
        {
          return m;
        }
      }
    }
    throw new ModuleNotFoundException(moduleName);
  }

  /**
   * Load a module by its unique module name *-rt.
   */
  public synchronized NModule loadDependency(String modulePartName)
    throws ModuleException
  {
    // Parts found while resolving the dependency graph collect here and enter the shared maps only
    // if the whole load returns normally, so a failed load leaves no half-resolved modules
    // registered.
    Map<String, NModule > pendingAdd = new HashMap<>();
    NModule result = loadDependency(modulePartName, pendingAdd);
    pendingAdd.values().forEach(ModuleManager.this::add);
    return result;
  }

  private synchronized NModule loadDependency(String modulePartName, Map<String, NModule> pendingAdd)
    throws ModuleException
  {
    // An already cached part is returned without consulting the boot environment or checking its
    // signature again.
    if (moduleMapByModulePartName.containsKey(modulePartName))
    {
      return moduleMapByModulePartName.get(modulePartName);
    }
    try
    {
      // With a remote boot environment, the dependency is looked up first; any failure there
      // becomes a ModuleNotFoundException for the part name.
      if (Nre.bootEnv.isRemote())
      {
        Nre.bootEnv.findDependency(modulePartName);
      }
    }
    catch (Exception e)
    {
      throw new ModuleNotFoundException(modulePartName, e);
    }
    try
    {
      // Loading runs with this class's own permissions, so a caller holding fewer permissions can
      // still trigger a module load.
      return AccessController.doPrivileged(
        new PrivilegedExceptionAction<NModule>() // load with this class's own permissions
        {
          public NModule run() throws ModuleException
          {
            return doLoadByModulePartName(modulePartName, pendingAdd);
          }
        }
      );
    }
    catch (PrivilegedActionException pae)
    {
      // Checked exceptions from the privileged action are unwrapped, so callers see the original
      // ModuleNotFoundException or ModuleException; anything else is wrapped as a runtime
      // exception.
      if (pae.getException() instanceof ModuleNotFoundException)
      {
        throw (ModuleNotFoundException) pae.getException();
      }
      else if (pae.getException() instanceof ModuleException)
      {
        throw (ModuleException) pae.getException();
      }
      else
      {
        throw new BajaRuntimeException(pae.getException());
      }
    }
  }

  /**
   * Given a unique module name, load all the installed module parts.
   */
  public synchronized NModule[] loadModuleParts(String moduleName)
    throws ModuleException
  {
    boolean loaded = false;
    // Registry lookup and the on-load callbacks happen only on the first call for a module name;
    // later calls just read the cached parts.
    if (!loadedModuleNames.contains(moduleName))
    {
      List<String> toLoad = new ArrayList<>();
      for (ModuleInfo info : Sys.getRegistry().getModules(moduleName))
      {
        // Only parts whose runtime profile is not cached yet are queued, so a part loaded earlier
        // through loadDependency is not loaded twice.
        if (!moduleMapByModuleName.containsKey(moduleName) || !moduleMapByModuleName.get(moduleName).containsKey(info.getRuntimeProfile()))
        {
          toLoad.add(info.getModulePartName());
        }
      }

      if (toLoad.size() > 0)
      {
        try
        {
          if (Nre.bootEnv.isRemote())
          {
            Nre.bootEnv.findModuleFiles(moduleName);
          }
        }
        catch (Exception e)
        {
          throw new ModuleNotFoundException(moduleName, e);
        }

        Map<String, NModule> pendingAdd = new HashMap<>();
        for (String modulePartName : toLoad)
        {
          loadDependency(modulePartName, pendingAdd);
        }
        // All parts share one pendingAdd map, so a dependency cycle between parts of this module
        // resolves to the same instances.
        pendingAdd.values().forEach(ModuleManager.this::add);
      }

      loaded = true;
      // The name is marked as loaded even when no part was queued. If the registry lists no parts,
      // this call and every later one end in the ModuleNotFoundException below.
      loadedModuleNames.add(moduleName);
    }

    Map<RuntimeProfile, NModule> parts = moduleMapByModuleName.get(moduleName);
    if (parts == null)
    {
      throw new ModuleNotFoundException(moduleName);
    }
    NModule[] modules = parts.values().toArray(new NModule[parts.size()]);

    // Callbacks see only the first load of a name. Each callback's exception is logged and
    // swallowed, so one failing callback doesn't stop the rest or fail the load.
    if (loaded)
    {
      for (Consumer<NModule[]> onLoadCallback : onLoadCallbacks)
      {
        try
        {
          onLoadCallback.accept(modules);
        }
        catch (Exception e)
        {
          log.warning("Exception occurred in module " + moduleName + " onLoadCallback: " + e.getMessage());
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.FINE, "Caused by: ", e);
          }
        }
      }
    }

    return modules;
  }

  /**
   * Unload a module.
   */
  public synchronized void unloadModule(ModuleInfo info) throws ModuleException
  {
    String mName = info.getModuleName();
    Map<RuntimeProfile, NModule> map = moduleMapByModuleName.get(mName);
    NModule m = map == null ? null : map.get(info.getRuntimeProfile());
    if (m == null)
    {
      return;
    }
    // Dropping the class loader and closing the jar happen before the map removals; if the close
    // fails, the exception leaves the maps unchanged.
    m.classLoader = null;
    if (m.moduleFile != null)
    {
      try
      {
        m.moduleFile.close();
      }
      catch (IOException e)
      {
        throw new ModuleException("Cannot close " + m.moduleFile, e);
      }
    }
    moduleMapByModulePartName.remove(m.modulePartName);
    map.remove(m.runtimeProfile);
    // Clearing the loaded flag makes the next loadModuleParts call consult the registry again for
    // this name.
    loadedModuleNames.remove(mName);
    // The shared BModule and the profile map are dropped only when the last part of the module
    // name is gone.
    if (map.isEmpty())
    {
      bModuleByModuleName.remove(mName);
      moduleMapByModuleName.remove(mName);
    }
  }

  /**
   * Reload all the classes in a module.
   */
  public synchronized void unloadModuleClasses(ModuleInfo info)
  {
    NModule m = getNModule(info);
    if (m == null)
    {
      return;
    }
    // Type mappings are re-read from the registry; a type that no longer resolves raises
    // TypeException and keeps its old mapping.
    for (String typeName : m.getTypeList())
    {
      try
      {
        TypeInfo typeInfo = Sys.getRegistry().getType(m.getModuleName() + ":" + typeName);
        m.register(typeName, typeInfo.getTypeClassName());
      }
      catch (TypeException e)
      {}
    }
    // A fresh loader makes later class requests define classes anew, instead of reusing those
    // defined by the old loader.
    m.classLoader = m.isSynthetic() ? new SyntheticModuleClassLoader(m) : new ModuleClassLoader(m);
  }

  /**
   * Update all the modules to point to the currently reloaded module (this could be a more
   * optimal solution than iterating through all the dependencies of all the modules.
   */
  public synchronized void updateReloadedModule(ModuleInfo info)
  {
    NModule m = getNModule(info);
    if (m == null)
    {
      return;
    }
    String modulePartName = info.getModulePartName();
    // Existing Dependency objects in every cached part are repointed at the current instance of
    // the reloaded part, matched by part name.
    for ( Map.Entry<String, NModule> entry : moduleMapByModulePartName.entrySet() )
    {
      Dependency[] depends = entry.getValue().depends;
      if (depends == null)
      {
        continue;
      }
      for (Dependency dep : depends)
      {
        if (modulePartName.equals(dep.modulePartName))
        {
          dep.resolution = m;
        }
      }
    }
  }

  public synchronized void unloadModuleTypes(String modulePartName)
  {
    NModule m = moduleMapByModulePartName.get(modulePartName);

    if (m != null)
    {
      SchemaManager manager = AccessController.doPrivileged((PrivilegedAction<SchemaManager>) () -> Nre.getSchemaManager());
      // Only types the schema manager has already loaded are collected; types never loaded have no
      // classes to unload.
      Set<Class<?>> classesToUnload = Arrays.stream(m.getTypeList())
              .filter(t -> manager.isTypeLoaded(m.getModuleName() + ":" + t))
              .map(t -> m.getType(t).getTypeClass())
              .collect(Collectors.toSet());

      AccessController.doPrivileged((PrivilegedAction<SchemaManager>) () -> Nre.getSchemaManager()).unload(classesToUnload);
    }
  }

  /**
   * Given module, load it into memory.
   */
  NModule doLoadByModulePartName(String modulePartName, Map<String, NModule> pendingAdd)
    throws ModuleException
  {
    // A part already in pendingAdd is returned as is. This ends recursion when dependencies form a
    // cycle.
    NModule m = pendingAdd.get(modulePartName);
    if (m == null)
    {
      m = findModulePart(modulePartName);
      verifyModuleSignature(m);
      // The part is recorded before its dependencies resolve, so a dependency that refers back to
      // it finds it in pendingAdd instead of loading it again.
      pendingAdd.put(modulePartName, m);
      resolve(m, pendingAdd);

      // System jars get no module class loader; a loader is created only after all dependencies
      // resolved, and one already set is kept.
      if (!m.isSystemJar && m.classLoader == null)
      {
        if (!m.isSynthetic())
        {
          m.classLoader = new ModuleClassLoader(m);
        }
        else
        {
          m.classLoader = new SyntheticModuleClassLoader(m);
        }
      }
    }

    return m;
  }

  /**
   * Given a NModule, verify that it was signed and signed properly.
   *
   * @param m The given NModule
   * @throws ModuleException if the jar is not signed or signature validation fails
   */
  private static void verifyModuleSignature(NModule m)
  {
    try
    {
      JarSignatureRegistry registry = Nre.getJarSignatureRegistry();
      // Without a jar signature registry, no signature check is made.
      if (registry == null)
      {
        return;
      }

      CoreCryptoManager mgr = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
      List<CodeSigner> signers = registry.getCodeSigners(m.getFile());
      String failureCause = registry.getSignatureFailureCause(m.getFile());
      boolean foundValid = false;
      ModuleVerificationMode verificationMode = Nre.getModuleVerificationMode();
      ValidationException exception = null;

      // Signatures are enforced when the mode is not low or any requested permission requires a
      // signature; in low mode without such permissions an unsigned module is accepted.
      if (m.getRequestedNiagaraPermissions().stream().anyMatch(p -> p.requiresSignature()) ||
              verificationMode != ModuleVerificationMode.low)
      {
        // A failure cause recorded by the registry rejects the module before any signer is
        // examined.
        if (failureCause != null && !failureCause.isEmpty())
        {
          throw new ModuleException("Module " + m.getName() + " failed signature validation: " + failureCause);
        }
        else if (signers.isEmpty())
        {
          throw new ModuleException("Module " + m.getName() + " failed signature validation: Module not signed");
        }
        else
        {
          StringBuilder failCause = new StringBuilder();

          // If any of the signers are validated properly, skip the rest and move on...
          for (CodeSigner signer : signers)
          {
            try
            {
              // The first signer whose chain validates and passes the self-signed checks makes the
              // module valid; failures from every signer tried are joined with ", " into the final
              // message.
              mgr.validateCertChain(signer, m.getCheckTpk());
              // If the high level of validation is enabled, don't allow self signed certs...
              List<? extends Certificate> certificates = signer.getSignerCertPath().getCertificates();
              X509Certificate certificate = (X509Certificate)certificates.get(0);

              // In high mode, a one-certificate chain whose subject equals its issuer counts as
              // self-signed and is rejected, and the next signer is tried.
              if (certificates.size() == 1 &&
                      certificate.getSubjectDN().equals(certificate.getIssuerDN()) &&
                      verificationMode == ModuleVerificationMode.high)
              {
                if (failCause.length() != 0)
                {
                  failCause.append(", ");
                }
                failCause.append("Self signed signing certificate not permitted by current module verification mode.");
              }
              else
              {
                Timestamp ts = signer.getTimestamp();

                // A timestamp's own chain gets the same self-signed test; on rejection, continue
                // moves to the next signer without marking this one valid.
                if (ts != null)
                {
                  // If high level of validation is enabled, don't allow self signed certs in the timestamp
                  certificates = ts.getSignerCertPath().getCertificates();
                  certificate = (X509Certificate)certificates.get(0);

                  if (certificates.size() == 1 &&
                          certificate.getSubjectDN().equals(certificate.getIssuerDN()) &&
                          verificationMode == ModuleVerificationMode.high)
                  {
                    if (failCause.length() != 0)
                    {
                      failCause.append(", ");
                    }
                    failCause.append("Self signed timestamp certificate not permitted by current module verification mode.");
                    continue;
                  }
                }
                foundValid = true;
                break;
              }
            }
            catch (ValidationException e)
            {
              if (failCause.length() != 0)
              {
                failCause.append(", ");
              }
              failCause.append(e.getMessage());
              // The last validation exception is kept as the cause of the ModuleException thrown
              // when no signer was valid.
              exception = e;
            }
          }

          if (!foundValid)
          {
            throw new ModuleException("Module " + m.getModulePartName() + " failed signature validation: " + failCause, exception);
          }
        }
      }
    }
    catch (ModuleException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Any other failure during verification, including a missing signer certificate path, is
      // reported as a ModuleException.
      throw new ModuleException("Module " + m.getName() + " failed signature validation", e);
    }
  }

  /**
   * Locate and load a system jar file, exception if not found.
   */
  private NModule loadSystemModule(String moduleName)
  {
    File f;
    try
    {
      // System modules are always looked up with the rt profile.
      f = Nre.bootEnv.findModuleFile(moduleName, RuntimeProfile.rt.name());
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Missing system module: " + moduleName, e);
    }
    if (f == null || !f.exists())
      throw new IllegalStateException("Missing system module: " + f);
    try
    {
      NModule m = makeModule(f);
      m.isSystemJar = true;
      add(m);
      return m;
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Cannot load system jar file: " + f, e);
      return null;
    }
  }

  /**
   * Locate and parse the module.xml file from a jar
   * file located by the NRE.
   */
  private NModule findModulePart(String modulePartName)
    throws ModuleException
  {
    File file;
    try
    {
      file = Nre.bootEnv.findDependency(modulePartName);
    }
    catch (Exception e)
    {
      throw new ModuleNotFoundException(modulePartName, e);
    }

    if (file == null)
      throw new ModuleNotFoundException(modulePartName);

    NModule result = makeModule(file);

    // Raise an exception if the registry marks this module as unsupported
    String[] invalidModules = AccessController.doPrivileged((PrivilegedAction<NRegistry>) () -> Nre.getRegistryManager()).getInvalidModules();
    if (invalidModules != null)
    {
      for (String invalidModuleName : invalidModules)
      {
        if (result.moduleName.equals(invalidModuleName))
        {
          closeQuietly(result.moduleFile);
          throw new ModuleException("Unsupported " + result.moduleName + " module");
        }
      }
    }

    return result;
  }

  /**
   * Make an NModule instance for the specified jar file.
   * Read processes the module manifest, but does *NOT*
   * create BModule instance or load the module into memory
   * class loader.
   */
  public NModule makeModule(File file) throws ModuleException
  {
    NModule m;
    try
    {
      m = new NModule();
      m.moduleFile = new ModuleFile(file);
    }
    catch (IOException e)
    {
      throw new ModuleException("Cannot open jar: " + file, e);
    }

    ModuleFile moduleFile = m.moduleFile;
    // The manifest entry is looked up in upper case first, then in lower case.
    ModuleEntry entry = moduleFile.getJarEntry("META-INF/module.xml");
    if (entry == null)
    {
      entry = moduleFile.getJarEntry("meta-inf/module.xml");
    }
    if (entry == null)
    {
      closeQuietly(moduleFile);
      throw new ModuleException("Module missing META-INF/module.xml: " + file);

    }

    try
    {
      // The manifest stream is parsed before getCertificates is asked, so the signed flag is read
      // after the entry's content has been read.
      XElem manifest = XParser.make(new BufferedInputStream(entry.getInputStream())).parse();
      m.signed = entry.getCertificates() != null;
      m.readXml(manifest);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Cannot parse XML: " + file, e);
      // Every failure path after the jar opens closes it before throwing.
      closeQuietly(moduleFile);
      throw new ModuleException("Cannot parse XML: " + file, e);
    }

    // Before postInit, modules stay uninitialized here and are initialized in bulk by postInit;
    // afterwards, each new module is initialized and license-checked at once.
    if (postInit)
    {
      m.init(() -> bmodule(m.moduleName));
      m.checkLicensed();
    }

    return m;
  }

  /**
   * Resolve depends for the given NModule.
   */
  private void resolve(NModule m, Map<String, NModule> pendingAdd)
    throws ModuleException
  {
    if (m.depends == null) return;
    for (int i=0; i<m.depends.length; ++i)
    {
      Dependency d = m.depends[i];
      // Null entries and dependencies that are already resolved are skipped, so calling resolve
      // again on a module does no extra work.
      if (d == null) continue;

      if (d.resolution == null)
      {
        if (log.isLoggable(Level.FINE))
          log.fine("Resolve: " + m + " -> " + d);
        try
        {
          // A dependency still pending in this load is taken from pendingAdd; otherwise it is
          // loaded recursively, sharing the same map.
          if (pendingAdd.containsKey(d.modulePartName))
          {
            d.resolution = pendingAdd.get(d.modulePartName);
          }
          else
          {
            d.resolution = loadDependency(d.modulePartName, pendingAdd);
          }
          // Every resolved dependency must satisfy the declared baja version and vendor version. A
          // license database error keeps only its message, while other errors are attached as the
          // cause.
          d.resolution.checkBajaVersion(d.bajaVersion);
          d.resolution.checkVendor(d.vendor, d.vendorVersion);
        }
        catch (LicenseDatabaseException lde)
        {
          throw new ModuleException("Cannot resolve dependency " + d + " for " + m + ": " + lde.getMessage());
        }
        catch (Exception e)
        {
          throw new ModuleException("Cannot resolve dependency " + d + " for " + m, e);
        }
      }
    }
  }

  public void registerOnLoadCallback(Consumer<NModule[]> callback)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      // Registering requires the GET_MANAGER permission when a security manager is installed.
      sm.checkPermission(new NiagaraBasicPermission("GET_MANAGER"));
    }

    // Callbacks must be registered before postInit. The LinkedHashSet runs them in registration
    // order and ignores a second registration of the same object.
    if (postInit) throw new IllegalStateException("Cannot add an on load callback after postInit");
    onLoadCallbacks.add(callback);
  }

  public NModule synthesizeModule(NModuleInfo nInfo)
  {
    // A synthesized module has no jar, no dependencies and no types yet. Its metadata is copied
    // from the registry info, and it is added to the maps at once instead of going through
    // signature checks or pendingAdd.
    NModule nModule = new NModule();

    nModule.moduleName = nInfo.getModuleName();
    nModule.modulePartName = nInfo.getModulePartName();
    nModule.bajaVersion = nInfo.getBajaVersion();
    nModule.vendorVersion = nInfo.getVendorVersion();
    nModule.description = nInfo.getDescription();
    nModule.vendor = nInfo.getVendor();
    nModule.preferredSymbol = nInfo.getModuleName();

    nModule.isSystemJar = false;
    nModule.depends = new Dependency[0];
    nModule.typeList = new String[0];
    nModule.types = new HashMap<>();
    nModule.moduleFile = null;
    nModule.classLoader = new ModuleClassLoader(nModule);

    if (postInit)
    {
      nModule.init(() -> bmodule(nModule.moduleName));
      nModule.checkLicensed();
    }

    add(nModule);

    return nModule;
  }

  public void synthesizeType(BTypeSpec typeSpec, String className, TypeInfo superType, TypeInfo[] interfaceTypes, boolean isAbstract, boolean isFinal)
  {
    NModule[] modules = AccessController.doPrivileged((PrivilegedAction<ModuleManager>) () -> Nre.getModuleManager()).loadModuleParts(typeSpec.getModuleName());

    if (modules.length == 0)
      throw new ModuleNotFoundException(typeSpec.getModuleName());

    NModule loadInto = null;

    for (NModule nModule : modules)
    {
      // Among the module's parts, types go into the one whose runtime profile comes first in the
      // enum's compareTo order.
      if (loadInto == null || loadInto.runtimeProfile.compareTo(nModule.runtimeProfile) > 0)
      {
        loadInto = nModule;
      }
    }

    Buffer buffer = SyntheticCompiler.compile(typeSpec, superType, interfaceTypes, isAbstract, isFinal, true);

    // The length check above guarantees at least one part, so loadInto is set here.
    assert loadInto != null;

    // The type name is appended to the part's type list and mapped to its class name before the
    // class bytes are defined in the part's loader.
    loadInto.typeList = ArrayUtil.addOne(loadInto.typeList, typeSpec.getTypeName());

    loadInto.types.put(typeSpec.getTypeName(), className);

    try
    {
      loadInto.getClassLoader().loadAutoClass(className, buffer);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new BajaRuntimeException(cnfe);
    }
  }

  // Just add this NModule to the module manager maps.
  private synchronized void add(NModule m)
  {
    if (log.isLoggable(Level.FINE))
      log.fine("Loaded: " + m);
    // A part is stored under its part name and, in a per-name map created on first use, under its
    // runtime profile; a second part with the same profile replaces the first.
    moduleMapByModulePartName.put(m.modulePartName, m);

    Map<RuntimeProfile, NModule> byContent = moduleMapByModuleName.get(m.moduleName);
    if (byContent == null) moduleMapByModuleName.put(m.moduleName, byContent = new HashMap<>());
    byContent.put(m.runtimeProfile, m);
  }

  private NModule getNModule(ModuleInfo info)
  {
    return getNModule(info.getModuleName(), info.getRuntimeProfile());
  }

  private NModule getNModule(String moduleName, RuntimeProfile profile)
  {
    Map<RuntimeProfile, NModule> map = moduleMapByModuleName.get(moduleName);
    // Returns null when either the module name or the profile is not cached.
    return map == null ? null : map.get(profile);
  }

  private static void closeQuietly(ModuleFile moduleFile)
  {
    try
    {
      // Close failures are only logged at FINE, because this runs on paths that are already
      // throwing a more useful exception.
      moduleFile.close();
    }
    catch (IOException e)
    {
      log.log(Level.FINE, "Cannot close " + moduleFile, e);
    }
  }

////////////////////////////////////////////////////////////////
// Sys Services
////////////////////////////////////////////////////////////////

  /**
   * Post system initialization to initialize all the system jars.
   */
  public void initSystemJars()
  {
    // Only system jars are initialized here; other modules wait for postInit.
    for (NModule m : getModules())
    {
      if (m.isSystemJar())
      {
        m.init(() -> bmodule(m.moduleName));
      }
    }
  }

  /**
   * Post system initialization to initialize all the modules.
   */
  public void postInit()
  {
    Nre.spySysManagers.add("moduleManager", new Page());

    // The flag is set before the loop, so modules made from here on are initialized and
    // license-checked inside makeModule or synthesizeModule.
    postInit = true;
    for (NModule m : getModules())
    {
      m.init(() -> bmodule(m.moduleName));
      // Every module except baja is license-checked.
      if (!"baja".equals(m.moduleName)) m.checkLicensed();
    }
  }

  /**
   * Get or create the public module instance.
   */
  private synchronized BModule bmodule(String moduleName)
  {
    // All parts of a module name share one lazily created BModule, which lives until the last part
    // is unloaded.
    BModule result = bModuleByModuleName.get(moduleName);
    if (result == null) bModuleByModuleName.put(moduleName, result = new BModule());
    return result;
  }

  /**
   * Assigned by the constructor, so it refers to the most recently constructed manager.
   */
  public static ModuleManager instance;
  public static final Logger log = Logger.getLogger("sys.module");
  /**
   * The baja system module loaded by the constructor; null if its jar could not be read.
   */
  private final NModule baja;
  private final Map<String, NModule> moduleMapByModulePartName = new HashMap<>();
  /**
   * Module name to runtime profile to part; the nested map is removed when its last part unloads.
   */
  private final Map<String, Map<RuntimeProfile, NModule>> moduleMapByModuleName = new HashMap<>();
  private final Map<String, BModule> bModuleByModuleName = new HashMap<>();
  /**
   * Module names that loadModuleParts has already processed; unloadModule removes a name to force
   * the registry to be read again.
   */
  private final Set<String> loadedModuleNames = new HashSet<>();
  /**
   * False until postInit runs; it controls module initialization in makeModule and
   * synthesizeModule and blocks callback registration.
   */
  private boolean postInit = false;
  private final LinkedHashSet<Consumer<NModule[]>> onLoadCallbacks = new LinkedHashSet<>();

////////////////////////////////////////////////////////////////
// Page
////////////////////////////////////////////////////////////////

  public class Page
    extends SpyDir
  {
    public Spy find(String moduleName)
    {
      // The lookup goes through bmodule, so a name with no module yet still gets a new empty
      // BModule to show.
      return new ObjectSpy(bmodule(moduleName));
    }
    public void write(SpyWriter out)
      throws Exception
    {
      NModule[] modules = getModules();
      out.startTable(true);
      out.thTitle("Module");
      out.thTitle("Vendor");
      out.thTitle("Version");
      out.thTitle("Description");
      out.thTitle("Release Date");
      // Stream sorting is stable for ordered streams, so the second sort orders rows by module
      // name and keeps profile order among parts of the same name, as in foo-rt before foo-wb when
      // rt compares lower.
      Arrays.asList(modules).stream().sorted((m1, m2) -> m1.getRuntimeProfile().compareTo(m2.getRuntimeProfile())).sorted((m1, m2) -> m1.getModuleName().compareTo(m2.getModuleName())).forEach(m ->
      {
          // Each link's target is the module name, which find resolves. A module without a release
          // date shows "Unreleased".
          out.tr("<a href='" + m.getModuleName() + "'>" + m.getModuleName() + "-" + m.getRuntimeProfile().toString() + "</a>",
                 m.getVendor(), m.getVendorVersion(), m.getDescription(), m.getReleaseDate().map(d -> BAbsTime.make(d.longValue()).toDateString(null)).orElse("Unreleased"));
      });
      out.endTable();
    }
  }
}
