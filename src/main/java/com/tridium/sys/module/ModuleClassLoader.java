/*
 * Loads classes and resources for one module. A class lookup runs through a per-name cache, then
 * the parent loader, then extension-jar loaders keyed by resource path, then the module's own jar
 * (or an in-memory buffer for auto and synthetic classes), and last the module's dependencies in
 * two passes. Jar entries have their code signatures checked before definition, and the strictness
 * comes from the module verification mode, the requested permission groups and a licensed
 * developer switch. Resources are searched in the module itself and then in its transitive
 * dependencies. Each defined class is tallied per module in a static map that a spy page renders.
 */
package com.tridium.sys.module;

import com.tridium.asm.Buffer;
import com.tridium.crypto.core.cert.ValidationException;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.nre.security.ModuleVerificationMode;
import com.tridium.nre.security.SecurityConstants;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicyUtil;
import com.tridium.sys.Nre;
import com.tridium.util.jar.ModuleEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.SecureClassLoader;
import java.security.Timestamp;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Sys;

/**
 * ModuleClassLoader is the class loader for a module's jar file.
 * Classes not found by the parent loader or in the module itself are
 * looked up in the module's dependencies: first in the dependencies
 * that claim the class's package, then in all of them.
 */
public class ModuleClassLoader extends SecureClassLoader
{
  /**
   * Read once when the class initializes; a missing property reads as false. The read runs
   * privileged so it succeeds under a security manager.
   */
  static final boolean legacyExtClassLoader = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.classLoader.ext"));

  ModuleClassLoader(NModule module)
  {
    // The super parent and the parent field are the same loader, the one that loaded the NModule
    // class; nfind delegates to the field explicitly.
    super(module.getClass().getClassLoader());
    this.parent = module.getClass().getClassLoader();
    this.module = module;

    URL url = null;
    // Without a module file the url stays null, so the CodeSource built below has a null location.
    if (module.moduleFile != null) url = module.moduleFile.getFileURL();

    // Chain validation is wanted only when at least one requested permission group requires a
    // signature. hasSkipModuleValidation can turn it off, but only when a license allows it.
    boolean requiresSignature =
      module.hasRequestedPermissions() && module.getRequestedNiagaraPermissions().stream()
        .anyMatch(NiagaraPermissionGroup::requiresSignature);
    // Do we need to validate certificate chains
    validateCertChain = requiresSignature && !hasSkipModuleValidation();
    // Signatures would be needed here but checking was switched off, so each such module logs its
    // own warning.
    if (requiresSignature && !validateCertChain)
      log.warning("[" + module.getModulePartName() + "]: module validation is disabled");

    // One certificate-less CodeSource is shared by every class this loader defines from its jar,
    // and getPermissions recognizes it by equality.
    codeSource = new CodeSource(url, (java.security.cert.Certificate[]) null);
    // Empty collection that getPermissions returns for any other code source.
    permissions = new Permissions();
    if (!module.getRequestedNiagaraPermissions().isEmpty()) {
      try {
        // Grants are requested under the canonicalized jar URL. An IOException is only logged and
        // construction continues, so the module loads without those grants.
        NiagaraPolicyUtil.requestPermissions(NiagaraPolicyUtil.canonicalizeCodeSource(url), module.getRequestedNiagaraPermissions());
      } catch (java.io.IOException e) {
        log.log(Level.WARNING, "Unable to request permissions for " + this.module.moduleName);
        if (log.isLoggable(Level.FINE))
          log.log(Level.FINE, "Caused by: ", e);
      }
    }

    // Maps each resource path to the ext loaders that list it. A path present in two ext jars maps
    // to two loaders, in extJars order. The map stays null when no ext jar lists a path, and every
    // lookup checks for that.
    Map<String, List<ModuleExtClassLoader>> extClassLoaders = null;
    if (module.extJars != null)
    {
      for (ModuleExtJar extJar : module.extJars)
      {
        // One loader per ext jar, sharing this loader's CodeSource and registered under every path
        // that jar lists.
        ModuleExtClassLoader extClassLoader = new ModuleExtClassLoader(this, extJar, codeSource);
        for (String path : extJar.resourcePaths)
        {
          if (extClassLoaders == null) extClassLoaders = new HashMap<>();

          List<ModuleExtClassLoader> v = extClassLoaders.get(path);
          if (v == null)
          {
            v = new ArrayList<>();
            extClassLoaders.put(path, v);
          }

          v.add(extClassLoader);
        }
      }
    }
    extClassLoadersByResourcePath = extClassLoaders;
  }

////////////////////////////////////////////////////////////////
// main methods
////////////////////////////////////////////////////////////////

  @Override
  public Class<?> loadClass(String name, boolean resolve)
    throws ClassNotFoundException
  {
    // nload reports a miss as null; the miss becomes the exception here, prefixed with the module
    // part name.
    Class<?> c = nload(name, resolve);
    if (c == null)
      throw new ClassNotFoundException(module.modulePartName + ":" + name);
    return c;
  }

  public Class<?> nload(String name, boolean resolve)
  {
      // getClassLoadingLock gives a per-name object only when the static block registered parallel
      // capability; otherwise it locks the whole loader.
      synchronized (getClassLoadingLock(name)) // needed for parallel capable class loaders
      {
        Object obj = cache.get(name);
        // A cached sentinel marks an earlier failed lookup, so null comes back without searching
        // again.
        if (obj == ClassCache.notPreviouslyFound) return null;

        Class<?> cls = (Class<?>) obj;
        if (cls == null)
        {
          cls = nfind(name, resolve);
          // Misses are cached too, because put turns null into the sentinel, so a second request
          // for a missing name is answered from the cache.
          cache.put(name, cls); // Works with both the shared and the per-module cache.
        }

        // A cached class is still resolved whenever the caller asks for resolution.
        if (cls != null && resolve)
          resolveClass(cls);
        return cls;
      }
  }

  /**
   * Lets other code in this package lock on the same per-name object that nload uses.
   */
  Object getLoadClassLock(String name)
  {
    return getClassLoadingLock(name);
  }

  /**
   * Ext loaders define their classes inside this loader, under the code source they pass in.
   */
  Class<?> defineExtClass(String name, byte[] buf, int off, int len, CodeSource codeSource)
  {
    return doDefineClass(name, buf, off, len, codeSource);
  }

  private Class<?> doDefineClass(String name, byte[] buf, int off, int len, CodeSource codeSource)
  {
    // A class in the default package (no dot) skips this step. Otherwise the package is defined
    // without manifest attributes before its first class, and the IllegalArgumentException that
    // definePackage throws when the package already exists is ignored.
    int i = name.lastIndexOf('.');
    if (i != -1)
    {
      String packageName = name.substring(0, i);
      if (getPackage(packageName) == null)
      {
        try {
          definePackage(packageName, null, null, null, null, null, null, null);
        }
        catch (IllegalArgumentException ignored) {}
      }
    }

    return defineClass(name, buf, off, len, codeSource);
  }

  protected Class<?> nfind(final String name, final boolean resolve)
  {
    // Captured once for the lambda. In unit test mode it is false, and the lastModuleScanned
    // shortcut is then skipped.
    final boolean doCache = AGGRESSIVE_CACHING_ENABLED;
    // The whole search runs privileged, so permission checks during jar reads and class definition
    // stop at this loader's frames instead of the callers' frames.
    return AccessController.doPrivileged(
      (PrivilegedAction<Class<?>>) () -> {
        // special case for auto classes
        if (name.startsWith("auto."))
        {
          // Auto classes are defined straight from the buffer that loadAutoClass sets, without
          // consulting the parent or the jar.
          addClassToSpy(module.modulePartName, buffer.count);
          return doDefineClass(name, buffer.bytes, 0, buffer.count, codeSource);
        }

        // check parent class loader
        try
        {
          // Parent first. A ClassNotFoundException falls through to the module's own lookups.
          if (parent != null) return parent.loadClass(name);
        }
        catch (ClassNotFoundException e) {}

        // For example, a.b.C becomes a/b/C.class, the key used by the ext map and the jar.
        String path = name.replace('.', '/') + ".class";

        List<ModuleExtClassLoader> extClassLoaders = null;
        if (extClassLoadersByResourcePath != null)
          extClassLoaders = extClassLoadersByResourcePath.get(path);

        if (extClassLoaders != null)
        {
          // When an ext jar holds the class file, the first registered ext loader answers alone.
          // Its result is returned even if null, so the module jar and dependencies are not
          // searched.
          return extClassLoaders.get(0).nfind(name, resolve, false);
        }

        // Only non-synthetic modules are read from a jar. Synthetic modules take the else branch
        // and define from the buffer.
        if (!module.isSynthetic())
        {
          // check this jar file
          ModuleEntry moduleEntry = module.moduleFile.getJarEntry(path);
          if (moduleEntry != null)
          {
            try
            {
              byte[] buf = null;
              // The size comes from the jar entry, and the loop fills exactly that many bytes
              // because one read may return fewer. A stream that ends early raises Unexpected EOF.
              int len = (int) moduleEntry.getSize();
              try (InputStream in = moduleEntry.getInputStream())
              {
                buf = new byte[len];
                int offset = 0;
                while (offset < len)
                {
                  int n = in.read(buf, offset, len - offset);
                  if (n < 0) throw new IOException("Unexpected EOF");
                  offset += n;
                }
              }
              // Signatures are checked only after the entry is read to the end, because a JarEntry
              // from a JarFile reports its code signers only after that. A false result leaves the
              // class undefined.
              if (!verifyJarEntrySignature(moduleEntry))
              {
                return null;
              }
              // Counts one class and its byte length under this module before the class is
              // defined.
              addClassToSpy(module.modulePartName, buf.length);
              return doDefineClass(name, buf, 0, buf.length, codeSource);
            }
            catch (IOException e)
            {
              // A read failure prints the stack trace and reports not found, without trying
              // dependencies.
              e.printStackTrace();
              return null;
            }
          }
        }
        else
        {
          // Skips the dot and the first character of the simple name. For example, p.XFoo gives
          // Foo, which is the key passed to getTypeClassName.
          String className = name.substring(name.lastIndexOf('.')+2);
          // Only names that the module maps to a type class are built from the buffer; any other
          // name goes on to the dependency search.
          if (module.getTypeClassName(className) != null)
          {
            addClassToSpy(module.modulePartName, buffer.count);
            Class<?> synthClass = doDefineClass(name, buffer.bytes, 0, buffer.count, codeSource);

            try
            {
              // Initializing through forName runs the new class's static initializer right away; a
              // ClassNotFoundException is ignored and the class is still returned.
              Class.forName(synthClass.getName(), true, synthClass.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
              // Ignore
            }
            return synthClass;
          }
        }

        // next check dependencies
        if (module.depends != null)
        {
          int i = name.lastIndexOf('.');
          // A class in the default package gets the empty string as its package.
          String classPackage = (i == -1 ? "" : name.substring(0, i));

          // lastModuleScanned is the dependency that answered the previous dependency lookup, and
          // it is tried before both passes. Any second nload on it after a miss is answered from
          // its cache.
          NModule lastModule = doCache ? lastModuleScanned : null;
          if (lastModule != null && lastModule.classLoader != null)
          {
            if (lastModule.containsPackage(classPackage))
            {
              Class<?> cls = lastModule.classLoader.nload(name, resolve);
              if (cls != null) return cls;
            }
            Class<?> cls = lastModule.classLoader.nload(name, resolve);
            if (cls != null) return cls;
          }

          // this is pass 1, where we look for only modules that
          // claim to export the package the class belongs to
          for (Dependency dependency : module.depends)
          {
            NModule d = dependency.resolution;
            // System jar dependencies are skipped because the parent loader search above already
            // covers them.
            if (d.isSystemJar) continue; // since we already searched core
            // The dependency already tried through the shortcut is not asked again.
            if (lastModule == d) continue; // we've already searched him
            if (d.containsPackage(classPackage))
            {
              Class<?> cls = d.classLoader.nload(name, resolve);
              if (cls != null)
              {
                // Remembers the dependency that answered. The field is volatile, so other threads
                // using this loader see the update.
                lastModuleScanned = d;
                return cls;
              }
            }
          }

          // this is pass 2, where we blindly look everywhere
          for (Dependency dependency : module.depends)
          {
            NModule d = dependency.resolution;
            if (d.isSystemJar) continue; // since we already searched core
            if (lastModule == d) continue; // we've already searched him
            // Pass 2 asks every non-system dependency again, including those pass 1 tried. Those
            // repeat misses come from each dependency's cached sentinel.
            Class<?> cls = d.classLoader.nload(name, resolve);
            if (cls != null)
            {
              lastModuleScanned = d;
              return cls;
            }
          }
        }

        // not found
        return null;
      });
  }

////////////////////////////////////////////////////////////////
// Resource lookups
////////////////////////////////////////////////////////////////
  @Override public URL findResource(final String path)
  {
    // ClassLoader.getResource reaches this after the parent lookup misses; the search runs
    // privileged.
    return AccessController.doPrivileged((PrivilegedAction<URL>) () -> getResourceImpl(path));
  }

  private URL getResourceImpl(String path)
  {
    // The module itself comes first (ext jars, then its own jar), then each transitive non-system
    // dependency, and the first URL found wins. HashSet iteration leaves the order among
    // dependencies unspecified.
    URL v = getResourceDirect(path);
    if (v != null) return v;

    for (Dependency dependency : getDependencies())
    {
      NModule d = dependency.resolution;
      if (d.isSystemJar) continue;

      // Dependencies are searched only directly; getDependencies already flattened the tree, so no
      // recursion happens here.
      v = d.classLoader.getResourceDirect(path);
      if (v != null) return v;
    }

    return null;
  }

  private URL getResourceDirect(String path)
  {
    List<ModuleExtClassLoader> extClassLoaders = null;
    if (extClassLoadersByResourcePath != null)
      extClassLoaders = extClassLoadersByResourcePath.get(path);
    if (extClassLoaders != null)
    {
      // When an ext jar lists the path, the first registered ext loader supplies the URL and the
      // module jar is not consulted.
      return extClassLoaders.get(0).getResourceImpl(path);
    }

    ModuleEntry moduleEntry = module.moduleFile.getJarEntry(path);
    if (moduleEntry != null)
      return moduleEntry.getURL();

    return null;
  }

  /**
   * Builds the transitive dependency set once and keeps it. The build recurses into each
   * non-system dependency's loader, which locks that loader in turn. System jar dependencies are
   * in the set, but their own dependencies are not expanded.
   */
  private synchronized Set<Dependency> getDependencies()
  {
    if (dependencies == null)
    {
      dependencies = new HashSet<>();
      if (module.depends != null)
        for (Dependency dependency : module.depends)
        {
          dependencies.add(dependency);
          NModule d = dependency.resolution;
          if (!d.isSystemJar)
            dependencies.addAll(dependency.resolution.classLoader.getDependencies());
        }
    }
    return dependencies;
  }

  @Override
  public InputStream getResourceAsStream(String name)
  {
    InputStream in = null;
    try
    {
      // getResource tries the parent loader and then findResource. An IOException while opening
      // the connection is printed and null is returned, the same as a missing resource.
      URL url = getResource(name);
      if (url != null)
      {
        URLConnection c = url.openConnection();
        c.connect();
        in = c.getInputStream();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return in;
  }

  @Override
  protected Enumeration<URL> findResources(String path) throws IOException
  {
    List<ModuleExtClassLoader> extClassLoaders = null;
    if (extClassLoadersByResourcePath != null)
      extClassLoaders = extClassLoadersByResourcePath.get(path);
    if (extClassLoaders != null)
    {
      // When ext jars list the path, the result holds one URL per ext loader that finds it, in
      // registration order, and nothing from the jar or dependencies. Otherwise it holds at most
      // one URL.
      return Collections.enumeration(extClassLoaders.stream().map(extClassLoader -> extClassLoader.getResourceImpl(path))
        .filter(Objects::nonNull).collect(Collectors.toList()));
    }
    URL res = getResourceImpl(path);
    return (res == null) ? Collections.emptyEnumeration() :
            Collections.enumeration(Collections.singletonList(res));
  }

////////////////////////////////////////////////////////////////
// Class Signing
////////////////////////////////////////////////////////////////

  private static final String UNSIGNED = "No code signers for entry %s in module %s. Signed modules will be required in a future release.";
  /**
   * Each message formats the entry name and then the module part name; the certificate-failure
   * message takes the error text as a third argument.
   */
  private static final String SIGNER_SELF_SIGNED = "Entry %s in module %s is signed with a self-signed certificate. Self-signed signing certificates will not be allowed by default in a future release.";
  private static final String TIMESTAMP_SELF_SIGNED = "Entry %s in module %s is timestamped self-signed certificate. Self-signed timestamp certificates will not be allowed by default in a future release.";
  private static final String NO_TIMESTAMP = "Signature for entry %s in module %s is not timestamped. This signature will fail to validate when the signing certificate expires.";
  private static final String CERT_VALIDATION_FAILURE = "Could not validate certificate path for entry %s in module %s: %s";

  /**
   * Returns true when the entry may be defined. When verification is required and no signer
   * passes, the ValidationException reaches the catch at the end, which logs and ends the process.
   */
  boolean verifyJarEntrySignature(JarEntry entry)
  {
    if (entry.isDirectory())
    {
      return true;
    }
    String entryName = entry.getName();
    // Manifest and signature files under META-INF are themselves the signing data, so they pass
    // unchecked.
    if (entryName.startsWith("META-INF"))
    {
      return true;
    }
    // The tpk check applies to com/tridium/ and javax/baja/ entries, or to every entry when the
    // module asks for it.
    boolean shouldCheckTpk = entryName.startsWith(COM_TRIDIUM) || entryName.startsWith(JAVAX_BAJA) ||
      module.getCheckTpk();

    ModuleVerificationMode verificationMode = Nre.getModuleVerificationMode();
    boolean canCheckTpk = SecurityConstants.canCheckTpk();
    // If we are in lax module verification mode, we might still have to verify, if we are also verifying the cert chain
    // but only if we are able to check tpk
    boolean verificationRequired =
      (verificationMode != ModuleVerificationMode.low) ||
        (shouldCheckTpk || validateCertChain) && canCheckTpk;
    try
    {
      CoreCryptoManager mgr = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
      CodeSigner[] codeSigners = entry.getCodeSigners();
      if (codeSigners == null || codeSigners.length == 0)
      {
        // The entry is not signed, so we must throw an exception if verification is required
        if (verificationRequired)
        {
          // Unsigned and required: the exception goes to the outer catch, which exits.
          throw new ValidationException("Error validating cert path: No code signers found.");
        }
        String message = UNSIGNED;
        // Only the first message from this loader, and only when canCheckTpk holds, logs at
        // WARNING; later ones drop to FINEST. The supplier defers formatting until the level is
        // enabled.
        log.log(
          !loggedWarning && canCheckTpk ? Level.WARNING : Level.FINEST,
          () -> String.format(message, entry.getName(), module.getModulePartName()));
        loggedWarning = true;
        // If we are not going to require modules to be signed, then return now.
        return true;
      }

      // Gathers each rejected signer's reason, comma-separated, for the final error message.
      StringBuilder failCause = new StringBuilder();

      // One passing signer is enough. The loop does not break, so later signers are still
      // validated and may log.
      boolean foundValid = false;
      Exception exception = null;
      SIGNINGCERT:
      for (CodeSigner codeSigner : codeSigners)
      {
        try
        {
          // Throws ValidationException when the chain fails; that is caught per signer below, so
          // the next signer is tried.
          mgr.validateCertChain(codeSigner, shouldCheckTpk);
          List<? extends Certificate> certificates = codeSigner.getSignerCertPath().getCertificates();
          // The first certificate is the signer's own. Only a one-certificate path whose subject
          // equals its issuer counts as self-signed; longer chains are not tested here.
          X509Certificate certificate = (X509Certificate) certificates.get(0);
          if (certificates.size() == 1){
            if (certificate.getSubjectDN().equals(certificate.getIssuerDN()))
            {
              // The signing certificate is self-signed. This is not allowed in high module verification mode.
              if (verificationMode == ModuleVerificationMode.high)
              {
                if (failCause.length() != 0)
                {
                  failCause.append(", ");
                }
                failCause.append("Self signed signing certificate not permitted by current module verification mode.");
                // High mode rejects this signer and moves to the next one without setting
                // foundValid.
                continue SIGNINGCERT;
              }
              else
              {
                String message = SIGNER_SELF_SIGNED;
                log.log(
                  !loggedWarning && canCheckTpk ? Level.WARNING : Level.FINEST,
                  () -> String.format(message, entry.getName(), module.getModulePartName()));
                loggedWarning = true;
              }
            }
          }
          // The same self-signed test is applied to the timestamp authority's certificate path.
          Timestamp timestamp = codeSigner.getTimestamp();
          if (timestamp != null)
          {
            certificates = timestamp.getSignerCertPath().getCertificates();
            certificate = (X509Certificate) certificates.get(0);
            if (certificates.size() == 1){
              if (certificate.getSubjectDN().equals(certificate.getIssuerDN()))
              {
                if (verificationMode == ModuleVerificationMode.high)
                {
                  if (failCause.length() != 0)
                  {
                    failCause.append(", ");
                  }
                  failCause.append("Self signed timestamp certificate not permitted by current module verification mode.");
                  continue SIGNINGCERT;
                }
                else
                {
                  String message = TIMESTAMP_SELF_SIGNED;
                  log.log(
                    !loggedWarning && canCheckTpk ? Level.WARNING : Level.FINEST,
                    () -> String.format(message, entry.getName(), module.getModulePartName()));
                  loggedWarning = true;
                }
              }
            }
          }
          else
          {
            // No timestamp
            String message = NO_TIMESTAMP;

            log.log(
              !loggedWarning && canCheckTpk ? Level.WARNING : Level.FINEST,
              () -> String.format(message, entry.getName(), module.getModulePartName()));
            loggedWarning = true;
          }
          // Reached only after the chain validated and no high-mode rejection skipped this signer.
          foundValid = true;
        }
        catch (ValidationException e)
        {
          if (failCause.length() != 0)
          {
            failCause.append(", ");
          }
          failCause.append(e.getMessage());
          // Only the last failure is kept as the cause of the final exception.
          exception = e;
          // When verification is optional, each failed signer is logged instead of being fatal.
          if (!verificationRequired)
          {
            String message = CERT_VALIDATION_FAILURE;
            log.log(
              !loggedWarning && canCheckTpk ? Level.WARNING : Level.FINEST,
              () -> String.format(message, entry.getName(), module.getModulePartName(), e.getMessage()));
            if (log.isLoggable(Level.FINEST))
            {
              log.log(Level.FINEST, "Caused by", e);
            }
            loggedWarning = true;
          }
        }
      }
      if (!foundValid)
      {
        // With no passing signer, the entry is refused only when verification is required;
        // otherwise it is accepted.
        if (verificationRequired)
        {
          throw new ValidationException("Error validating cert path: " + failCause, exception);
        }
      }
    }
    catch (Exception e)
    {
      // Any exception in the checks, including the ValidationException thrown above, is logged at
      // SEVERE and then ends the JVM with status -6.
      log.log(Level.SEVERE, "Unable to load " + entry.getName() + ": " + e.getLocalizedMessage(), e);
      System.exit(-6);
    }
    return true;
  }

  @Override
  protected PermissionCollection getPermissions(CodeSource cs)
  {
    // Classes defined under this loader's own CodeSource get the module's Java permissions; any
    // other code source gets the empty collection.
    if (cs.equals(codeSource))
    {
      return module.getModuleJavaPermissions();
    }
    else if (log.isLoggable(Level.FINE))
    {
      log.fine(codeSource.toString() + ": Not providing permissions for " + cs.toString());
    }
    return permissions;
  }


////////////////////////////////////////////////////////////////
// skip module validation
////////////////////////////////////////////////////////////////

  private static boolean hasSkipModuleValidation()
  {
    // Computed once per JVM and kept in a static. The null test is repeated only outside the lock,
    // so concurrent first callers may each evaluate it.
    if (skipModuleValidation == null)
    {
      synchronized (skipModuleValidationLock)
      {
        boolean skipModuleValidationRequested = AccessController.doPrivileged(
          (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.classLoader.skipModuleValidation")
        );
        // Without the property the license is never consulted and validation stays on.
        if (!skipModuleValidationRequested)
        {
          skipModuleValidation = false;
        }
        else
        {
          try
          {
            // Skipping needs the developer feature with its skipModuleValidation attribute set
            // true. A missing attribute is turned into FeatureNotLicensedException so it follows
            // the same warning path, and the result falls back to false.
            Feature feature = Sys.getLicenseManager().checkFeature("tridium", "developer");
            skipModuleValidation = feature.getb("skipModuleValidation", false);
            if (!skipModuleValidation) throw new FeatureNotLicensedException("feature 'developer' missing 'skipModuleValidation' attribute");
          }
          catch (FeatureNotLicensedException | LicenseDatabaseException unlicensed)
          {
            log.warning("A request to disable module validation was made, but the system is not licensed for it: " + unlicensed.getLocalizedMessage());
            skipModuleValidation = false;
          }
        }
      }
      // The banner is logged by every caller that reaches this point while the cached value was
      // still null on entry.
      if (skipModuleValidation)
      {
        log.warning("*********************************************");
        log.warning("**** Module validation has been DISABLED ****");
        log.warning("*********************************************");
      }
    }
    return skipModuleValidation;
  }

////////////////////////////////////////////////////////////////
// Auto Module
////////////////////////////////////////////////////////////////

  Class<?> loadAutoClass(String classname, Buffer buffer) throws ClassNotFoundException
  {
    // The buffer is visible to nfind only while this load runs. If the name is already cached, the
    // buffer is not read at all.
    this.buffer = buffer;
    Class<?> c = loadClass(classname);
    this.buffer = null;
    return c;
  }

////////////////////////////////////////////////////////////////
// Class Cache
////////////////////////////////////////////////////////////////

  private interface ClassCache
  {
    /**
     * Sentinel that separates a cached miss from an absent entry, which get reports as null.
     */
    public static final Object notPreviouslyFound = new Object();

    public Object get(String name);

    public void put(String name, Class<?> cls);
  }

  /**
   * Per-loader HashMap holding both hits and the sentinel. It is accessed under nload's per-name
   * lock.
   */
  private static final class PerModuleClassCache implements ClassCache
  {
    @Override
    public Object get(String name)
    {
      return cache.get(name);
    }

    @Override
    public void put(String name, Class<?> cls)
    {
      // A miss is stored as the sentinel, because a null from get would mean the name was never
      // looked up.
      cache.put(name, cls == null ? ClassCache.notPreviouslyFound : cls);
    }

    private Map<String, Object> cache = new HashMap<>();
  }

  /**
   * Hits go to a static map shared by every loader using this cache type, so a class cached by one
   * module is returned to all of them. Misses stay per instance. Initial capacity is 1000.
   */
  private static final class SharedClassCache implements ClassCache
  {
    @Override
    public Object get(String name)
    {
      Class<?> cls = cache.get(name);

      // A hit in the shared map wins over a miss recorded by this loader.
      if (cls == null && notFoundCache.contains(name))
        return ClassCache.notPreviouslyFound;

      return cls;
    }

    @Override
    public void put(String name, Class<?> cls)
    {
      if (cls == null)
        notFoundCache.add(name);
      else
        cache.put(name, cls);
    }

    private static Map<String, Class<?>> cache = new ConcurrentHashMap<>(1000);
    private Set<String> notFoundCache = new HashSet<>();
  }

  static
  {
    // registerAsParallelCapable takes effect only when called during class initialization, and it
    // affects instances created afterwards.
    boolean useParallelCldr = AccessController.doPrivileged(
      (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.classLoader.parallelCapable"));
    if (useParallelCldr)
      registerAsParallelCapable();
  }

  /**
   * The cache kind is chosen per instance at construction, from the useSharedCache property.
   */
  private ClassCache cache = AccessController.doPrivileged(
      (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.classLoader.useSharedCache")) ?
      new SharedClassCache() :
      new PerModuleClassCache();

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  public static final class LoaderSpy extends Spy
  {
    /**
     * Writes one HTML row with the name, the class count and the byte count, grouped with
     * separators; for example, 1234567 is written as 1,234,567.
     */
    private void row(SpyWriter out, String module, int classes, int bytes)
    {
      out.w("<tr>");
      out.w("<td align='left' nowrap='true'>").w(module).w("</td>");
      out.w("<td align='right' nowrap='true'>").w(ModuleClassLoader.DF.format(classes)).w("</td>");
      out.w("<td align='right' nowrap='true'>").w(ModuleClassLoader.DF.format(bytes)).w("</td>");
      out.w("</tr>\n");
    }

    private void summary(SpyWriter out, String str, int num)
    {
      out.w("<tr>");
      out.w("<td align='left' nowrap='true'>").w(str).w("</td>");
      out.w("<td align='right' nowrap='true'>").w(ModuleClassLoader.DF.format(num)).w("</td>");
      out.w("</tr>\n");
    }

    @Override
    public void write(SpyWriter out) throws Exception
    {
      int totalClasses = 0;
      int totalBytes = 0;

      out.startTable(true);
      out.w("<tr>"); out.thTitle("Class Loader"); out.thTitle("Classes"); out.thTitle("Bytes Loaded"); out.w("</tr>");
      // Each counts array is copied under the SPY_MAP lock, so the rendering below holds no lock
      // and sees matching class and byte pairs.
      Map<String, int[]> snapshot = new HashMap<>();
      synchronized (SPY_MAP)
      {
        for (Map.Entry<String, int[]> entry : SPY_MAP.entrySet())
          snapshot.put(entry.getKey(), entry.getValue().clone());
      }
      // HashMap iteration order, so rows appear unsorted.
      for(String moduleName : snapshot.keySet())
      {
        int[] counts = snapshot.get( moduleName );
        row(out, moduleName, counts[0], counts[1]);
        totalClasses += counts[0];
        totalBytes += counts[1];
      }
      out.endTable();

      out.w("<p/>");
      out.startTable(true);
      out.trTitle("Summary", 2);
      summary(out, "Total Classes", totalClasses);
      summary(out, "Total Bytes Loaded", totalBytes);
      out.endTable();
    }

  }

  /**
   * counts[0] is the number of classes defined and counts[1] is the total byte count. The entry is
   * created when the first class for that name is added.
   */
  protected static void addClassToSpy( String moduleName, int bytes )
  {
    synchronized (SPY_MAP)
    {
      int[] counts = SPY_MAP.get(moduleName);
      if (counts == null) {
        counts = new int[2];
        SPY_MAP.put(moduleName, counts);
      }
      counts[0]++;
      counts[1] += bytes;
    }
  }

  /**
   * Keyed by module part name and guarded by synchronizing on the map itself.
   */
  private static final Map<String, int[]> SPY_MAP = new HashMap<>();
  /**
   * Grouping pattern shared by the spy rows and summaries.
   */
  private static final DecimalFormat DF = new DecimalFormat("###,###,###");


////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////

  @Override
  public String toString()
  {
    // The identity hash in base 36 tells apart loaders for the same module.
    return getClass().getName() + " for " + this.module
      + " [" + Integer.toString(System.identityHashCode(this), 36) + "]";
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Logger log = Logger.getLogger("loader");
  private static final String COM_TRIDIUM = "com/tridium/";
  private static final String JAVAX_BAJA = "javax/baja/";
  /**
   * True unless the unit test mode property is set; when false, nfind skips the lastModuleScanned
   * shortcut.
   */
  private static final boolean AGGRESSIVE_CACHING_ENABLED = !AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.unitTestMode"));

  private static final Object skipModuleValidationLock = new Object();
  /**
   * Null until the first hasSkipModuleValidation call, then fixed for the life of the JVM.
   */
  private static Boolean skipModuleValidation = null;

  public final NModule module;
  /**
   * The dependency that answered the last dependency lookup; it is read first on the next one.
   */
  private volatile NModule lastModuleScanned;
  private final ClassLoader parent;
  private final boolean validateCertChain;
  protected CodeSource codeSource;
  /**
   * Non-null only while loadAutoClass runs; nfind reads it for auto and synthetic classes.
   */
  private Buffer buffer;
  private Permissions permissions;
  private final Map<String, List<ModuleExtClassLoader>> extClassLoadersByResourcePath;
  /**
   * Set after the first signature message, so later messages from this loader log at FINEST.
   */
  private boolean loggedWarning = false;
  /**
   * Transitive dependency set, built lazily by getDependencies.
   */
  private Set<Dependency> dependencies;
}
