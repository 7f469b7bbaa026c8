/*
 * Starts and holds the runtime. main turns the command line into one of two things: a one-shot
 * command (version, modules, host id, licenses, properties, heap test, registry rebuild, watch,
 * km), or a launch that boots and then invokes the public static void main of a named class,
 * optionally loaded from a module. boot runs once per JVM in a fixed order: logging, security
 * initialization and signed policy checks, home directories, permission policy, system properties,
 * creation of the managers and their ordered postInit, spy pages, module verification mode and
 * optional cryptography. Its results live in static fields shared by the whole process and read
 * through the getters at the end. Failures that must stop start-up go through fatal(), which main
 * turns into exit code -7.
 */
package com.tridium.sys;

import com.tridium.crypto.core.cert.JarSignatureRegistry;
import com.tridium.logging.LogSettings;
import com.tridium.nre.bootstrap.Bootstrap;
import com.tridium.nre.di.NreInstantiator;
import com.tridium.nre.di.SingletonSupplier;
import com.tridium.nre.diagnostics.DiagnosticUtil;
import com.tridium.nre.security.DeveloperSecurityManager;
import com.tridium.nre.security.HsmManagerImpl;
import com.tridium.nre.security.ISecurityInitializer;
import com.tridium.nre.security.ISecurityInitializerConfig;
import com.tridium.nre.security.ModuleVerificationMode;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.SecurityConstants;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.security.TextFileSignatureVerifier;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicy;
import com.tridium.nre.security.policy.NiagaraPolicyUtil;
import com.tridium.nre.util.SecurityManagerUtil;
import com.tridium.nre.util.Version;
import com.tridium.security.GrantAllPermissionGroupStore;
import com.tridium.security.NiagaraPermissionGroupFactory;
import com.tridium.security.SecuritySpyDir;
import com.tridium.sys.diagnostics.DiagnosticSpy;
import com.tridium.sys.engine.EngineManager;
import com.tridium.sys.engine.LeaseManager;
import com.tridium.sys.license.NLicenseManager;
import com.tridium.sys.metrics.Metrics;
import com.tridium.sys.module.DefaultModulesFileManager;
import com.tridium.sys.module.ModuleClassLoader;
import com.tridium.sys.module.ModuleManager;
import com.tridium.sys.module.NModule;
import com.tridium.sys.net.NetworkInterfaceManager;
import com.tridium.sys.registry.NRegistry;
import com.tridium.sys.resource.ResourceManager;
import com.tridium.sys.schema.SchemaManager;
import com.tridium.sys.service.ServiceManager;
import com.tridium.sys.spy.ConsoleSpyDir;
import com.tridium.sys.spy.LogSetupSpy;
import com.tridium.sys.spy.SysInfoSpy;
import com.tridium.sys.spy.SystemPropertiesSpy;
import com.tridium.sys.spy.UtilSpy;
import com.tridium.sys.station.StationManager;
import com.tridium.sys.stdout.StdoutManager;
import com.tridium.sys.test.TestWatcher;
import com.tridium.util.ArrayUtil;
import com.tridium.util.CommandLineArguments;
import com.tridium.util.ThrowableUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseException;
import javax.baja.nav.BNavRoot;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.nre.security.HsmManager;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BQueryScheme;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.security.Auditor;
import javax.baja.security.SecurityAuditor;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.spy.BSpySpace;
import javax.baja.spy.ObjectSpy;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;
import javax.baja.util.PatternFilter;
import javax.baja.util.UserFileRepositoryCopy;

/**
 * The core system classes of the NRE.
 *
 */
public class Nre
{
  /**
   * Printed by main when no one-shot option is present and no class parameter was given; it writes
   * to standard output and returns without booting.
   */
  static void usage()
  {
    println("");
    println("usage:");
    println("  nre [options] <class> [args]*");
    println("parameters:");
    println("  class        classname or module:classname to execute");
    println("  args         arguments to pass through to main");
    println("options:");
    println("  -version     print nre version");
    println("  -modules:<x> print modules which match specified pattern");
    println("  -hostid      print system host id");
    println("  -licenses    print licensing summary");
    println("  -props       dump system properties");
    println("  -locale:<x>  set the default locale (en_US)");
    println("  -@<option>   pass option to Java VM");
    println("  -testheap    test max heap size");
    println("  -buildreg    force rebuild of the registry");
    println("  -rp:<profileKey>[,<profileKey>]* use given runtime profiles");
    println("     <profileKey>: ux|wb|se|doc");
    println("");
  }
  
  ////////////////////////////////////////////////////////////////
  // VM Bootstrap
  ////////////////////////////////////////////////////////////////
  
  /**
   * Bootstrap the Nre; delegates to main.
   */
  public static void bootstrap(String[] args) { main(args); }
  
  ////////////////////////////////////////////////////////////////
  // Startup main
  ////////////////////////////////////////////////////////////////

  /**
   * Main entry point to the Nre.
   */
  public static void main(String[] rawArgs)
  {
    // Tracked so the finally block hides the splash only when it was shown; the System.exit calls
    // in both catch blocks end the JVM before that block can run.
    boolean showLoadingSplash = false;
    try
      {
        // Rebuilds the invocation as one space-separated string, e.g. raw args ["-version"] give
        // "nre -version", which is kept in the static commandLine field.
        StringBuilder s = new StringBuilder("nre");
        for(String rawArg : rawArgs) s.append(' ').append(rawArg);
      
        // save command line
        commandLine = s.toString();
      
        // parse arguments
        args = new CommandLineArguments(rawArgs);
      
        // Parse out runtime profiles early, before any booting.
        if (args.hasOption("rp")) supportedProfiles = parseSupportedProfiles(args.getOption("rp"));
      
        // handle simple cases
        if (args.hasOption("version"))  { version();  return; }
        // Each one-shot option runs its command and returns without reaching the class launch.
        // They are tested in this order, so with both -version and -modules only the version is
        // printed. The static args field must be set first because boot() reads args.parameters.
        if (args.hasOption("modules"))  { modules(args.getOption("modules")); return; }
        if (args.hasOption("hostid"))   { hostId();   return; }
        if (args.hasOption("km"))       { initKm();   return; }
        if (args.hasOption("licenses")) { licenses(); return; }
        if (args.hasOption("props"))    { dumpProps(); return; }
        if (args.hasOption("testheap")) { testheap(); return; }
        if (args.hasOption("buildreg")) { buildreg(); return; }
        if (args.hasOption("watch"))    { watch(rawArgs); return; }
        // Without a class parameter nothing can be launched, so usage is printed and main returns.
        if (args.parameters.length < 1) { usage(); return; }

        // Scheme to run workbench
        if ((rawArgs.length > 0) && "workbench:com.tridium.workbench.shell.WbMain".equals(rawArgs[0])) {
          // The splash is raised only when the first raw argument is exactly the workbench
          // launcher string; any option placed before it leaves the splash off.
          showLoadingSplash = true;
          showLoadingSplashScreen();
        }

        // boot nre system
        boot();
        // Elapsed time is measured from Bootstrap.bootTime, not from this class's own bootTime
        // field.
        sysLog.info("Niagara runtime booted (\"" + niagaraHome + "\") on " + 
          NreLib.getHostId() + " (" + (System.currentTimeMillis() - Bootstrap.bootTime) + "ms)"); 
      
        // if Java flags for locale, timezone, etc or use property
        String locale = args.getOption("locale");
        // An explicit -locale option wins. Otherwise the current default, which boot may already
        // have set from niagara.lang, is re-applied so the cached language field matches it.
        if( locale != null ) setDefaultLocale( locale );
        else setDefaultLocale(Locale.getDefault());
      
        // load application class
        NModule module = null;
        // Only the first parameter names the class, optionally as "module:class". For
        // "workbench:com.tridium.workbench.shell.WbMain" the colon is at index 9, giving module
        // "workbench" and class "com.tridium.workbench.shell.WbMain"; a colon at index 0 is not
        // split.
        String className = args.parameters[0];
        int colon = className.indexOf(':');
        if (colon > 0)
          {
            String moduleName = className.substring(0, colon);
            className = className.substring(colon+1);
            try {
              // Every part of the module is tried in turn, and the first whose loader finds the
              // class is kept. If none does, module stays null and runClass falls back to
              // Class.forName with the stripped class name.
              NModule[] modules  = moduleManager.loadModuleParts(moduleName);
              for (NModule m : modules)
                try { m.loadClass(className); module = m; break; }
                catch (ClassNotFoundException e) {}
            } catch(ModuleNotFoundException e) { fatal("FATAL: Module not found: " + moduleName); }
          }
      
        // unpack out main method args
        String[] mainArgs = new String[rawArgs.length-1];
        // Drops the first raw argument, taken as the class name, and passes the rest through
        // unchanged to the launched main.
        System.arraycopy(rawArgs, 1, mainArgs, 0, mainArgs.length);
      
        // run main
        runClass(module, className, mainArgs);
      }
    
    catch (FatalException e) { System.exit(-7); }
    catch (Throwable e) 
    {
      // Anything else escaping boot or launch is logged. A LicenseException exits with -3 and
      // every other failure with -7, the same code used for FatalException after fatal() has
      // printed its message.
      sysLog.log(Level.SEVERE, "Cannot boot", e);
      if( e instanceof LicenseException ) System.exit(-3);
      System.exit(-7);
    } finally {
      // Reached only when the launch returns normally, since both catch blocks call System.exit;
      // hides the splash once the launched main method has returned.
      if (showLoadingSplash) hideLoadingSplashScreen();
    }
  }

  private static RuntimeProfile[] parseSupportedProfiles(String toParse)
  {
    // A TreeSet removes duplicates and orders the result by RuntimeProfile's natural order, and rt
    // is always included even when not listed; for "ux,wb,ux" the result holds rt, ux and wb.
    Set<RuntimeProfile> accum = new TreeSet<>();
    accum.add(RuntimeProfile.rt);
    
    for (String value : toParse.split(",")) {
      // Unknown keys are reported and skipped rather than failing the launch; e.g. "ux,foo" yields
      // rt and ux plus one warning.
      RuntimeProfile p = RuntimeProfile.valueOf(value, null);
      if (p != null) accum.add(p);
      else sysLog.log(Level.WARNING, String.format("%s is not a valid runtime profile", value));
    }
    
    return accum.toArray(new RuntimeProfile[accum.size()]);
  }
  
  /**
   * Exempt the Nre from NRE license check if we are booting 
   * workbench or the portal license download. 
   */
  private static boolean shouldCheckNreLicense(NModule module, String className)
  {
    // A null module means the class was named without a module prefix, which always requires the
    // nre feature; only the two exact module and class pairs below are exempt.
    if (module == null) return true;
    if ("workbench".equals(module.getModuleName()))
      if ("com.tridium.workbench.shell.WbMain".equals(className)) return false;
    if ("portalApi".equals(module.getModuleName()))
      if ("com.tridium.portal.util.LicenseDownload".equals(className)) return false;
    return true;
  }

  private static void showLoadingSplashScreen() { loadingSplashScreen("show"); }

  private static void hideLoadingSplashScreen() { loadingSplashScreen("hide"); }

  private static void loadingSplashScreen(String cmd)
  {
    try {
      // Loaded reflectively so a launch still works when the splash class is absent. cmd names a
      // no-argument method ("show" or "hide") called on the instance returned by getInstance; any
      // Throwable, including a missing class, is swallowed.
      Class<?> cls = Class.forName("com.tridium.splash.ui.LoadingSplashScreen");
      Method getInstance = cls.getDeclaredMethod("getInstance");
      Object instance = getInstance.invoke(null);
      Method toInvoke = cls.getDeclaredMethod(cmd);
      toInvoke.invoke(instance);
    } catch(Throwable e) {
      // failing to show the loading screen is not fatal
    }
  }

  /**
   * Load the specified class and invoke its main.
   */
  static void runClass(NModule module, String className, String[] mainArgs)
  {
    // verify license
    if (shouldCheckNreLicense(module, className))
      licenseManager.checkFeature("Tridium", "nre");
    
    // load class
    Class<?> cls = null;
    // The license check above runs before any class loading, and a failure there propagates to
    // main's handler. With a module the class comes from that module's loader; otherwise
    // Class.forName uses this class's loader.
    try
      {
        if( module != null ) cls = module.loadClass( className );
        else cls = Class.forName( className );
      }
    catch(ClassNotFoundException e) { fatal("FATAL: Cannot find class: " + className); }
    
    // find main method
    Method main = null;
    try
      {
        Class<?>[] params = { String[].class };
        assert cls != null;
        // getMethod finds only public methods, inherited ones included, taking exactly one
        // String[]; the checks that follow reject a non-void, non-public or instance main through
        // fatal().
        main = cls.getMethod("main", params);
        if (!(main.getReturnType().equals(void.class))) fatal("FATAL: Main must return void: " + className);
        if (!Modifier.isPublic(main.getModifiers()))    fatal("FATAL: Main must be public: " + className);
        if (!Modifier.isStatic(main.getModifiers()))    fatal("FATAL: Main must be static: " + className);
      }
    catch(Exception e) { fatal("FATAL: No main: " + className); }
    
    // invoke main
    try
      {
        // mainArgs is wrapped in an Object[] so invoke passes it as the single String[] argument
        // instead of spreading it as varargs.
        Object[] invokeArgs = { mainArgs };
        assert main != null;
        // A null receiver works because main was checked to be static. An exception thrown by main
        // itself arrives wrapped in InvocationTargetException and is unwrapped for logging; either
        // way the JVM exits with -7.
        main.invoke(null, invokeArgs);
      }
    catch(InvocationTargetException e) { sysLog.log(Level.SEVERE,"Cannot boot",e.getTargetException()); System.exit(-7); }
    catch(Throwable e) { sysLog.log(Level.SEVERE, "Cannot boot", e); System.exit(-7); }
  }

  /**
   * Helper to parse locale into language, country, 
   * and variant components and call setLocale() internally.
   */
  public static void setDefaultLocale(String locale)
  {
    try {
      // Parts are separated by underscores: "en_US" gives language en and country US. An empty
      // string makes nextToken throw, and since the exception is only printed, the locale stays
      // unchanged.
      StringTokenizer st = new StringTokenizer(locale, "_");
      String lang = st.nextToken();
      String country = "";
      if( st.hasMoreTokens() ) country = st.nextToken();
      String variant = "";
      // Switching the delimiters to whitespace returns the rest of the string with its leading
      // underscore, which substring(1) drops; "de_DE_EURO" yields variant EURO and "ja_JP_JP_x"
      // yields variant "JP_x".
      if( st.hasMoreTokens() ) variant = st.nextToken(" \t\n\r\f").substring(1);
      setDefaultLocale(new Locale(lang, country, variant));
    } catch(Exception e) { e.printStackTrace(); }
  }
  
  /**
   * Set the default locale and 
   * cache the current language.
   */
  public static void setDefaultLocale(Locale locale)
  {
    Locale.setDefault(locale);
    // Reads back from Locale.getDefault() rather than the argument, so language always reflects
    // the JVM default just set.
    language = Locale.getDefault().getLanguage();
  }

  /**
   * Set the default time zone.
   */
  public static void setDefaultTimeZone(String id) 
  {
    try {
      TimeZone tz = TimeZone.getTimeZone( id );
      if( tz == null ) return;
      // TimeZone.getTimeZone returns GMT for an ID it does not know, so the case-insensitive
      // comparison with the requested ID keeps unknown IDs from switching the default to GMT;
      // "UTC" is applied, "Nowhere/Zone" is ignored.
      if( tz.getID().equalsIgnoreCase( id ) ) TimeZone.setDefault( tz );
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * Dump system properties.
   */
  static void dumpProps()
  {
    // Boots first so properties loaded from the defaults file appear too. Each property is read
    // inside a privileged block, formatted as "key = value", and the lines are printed in sorted
    // order.
    boot();
    List<String> list = new ArrayList<>();
    Properties props = AccessController.doPrivileged(new PrivilegedAction<Properties>() {
      public Properties run() {
        return System.getProperties();
      }
    });
    Enumeration<?> e = props.propertyNames();
    while( e.hasMoreElements() )
    {
      final String key = e.nextElement().toString();
      final String k = key;
      String value = AccessController.doPrivileged(new PrivilegedAction<String>() {
        public String run() {
          return System.getProperty(k);
        }
      });
      list.add(key + " = " + value);
    }
    Collections.sort( list );
    for(int i=0; i<list.size(); i++) println( list.get(i) );
  }
  
  /**
   * Boot the Nre using default boot environment.
   */
  public static boolean boot()
  {
    return boot(new DefaultBootEnv());
  }
  
  /**
   * Boot the Nre with the specified boot environment.
   */
  public static synchronized boolean boot(BootEnv bootEnv)
  {
    // Synchronized and guarded so only the first caller boots. isBooted is set before any work, so
    // a boot that fails part-way is not retried and later calls return false.
    if (isBooted) return false;
    isBooted = true;

    Nre.bootEnv = bootEnv;
    // The directory fields come from the boot environment here, whereas licenses() and
    // verifyPolicyFiles() read the niagara.home system property themselves.
    isRemote = bootEnv.isRemote();
    niagaraHome = bootEnv.getNiagaraHome();
    niagaraUserHome = bootEnv.getNiagaraUserHome();

    // The stdout manager is created before logging is bootstrapped; later in boot it is registered
    // as a spy page and post-initialized.
    stdoutManager = new StdoutManager();

    // Logging init
    LogSettings.bootstrap(Nre.niagaraUserHome);
    sysLog.log(Level.INFO, "Logging initialized");

    // The shared directory is created only when missing; a failure is logged and boot continues.
    niagaraSharedUserHome = new File(niagaraUserHome, "shared");
    if (!niagaraSharedUserHome.exists())
    {
      try
      {
        if (!niagaraSharedUserHome.mkdir())
          sysLog.log(Level.SEVERE, "Failed to create shared user home directory");
      }
      catch (SecurityException se)
      {
        sysLog.log(Level.SEVERE, "Failed to create shared user home directory", se);
      }
    }

    // Initializes the security singleton before policy verification, which asks it for its
    // security info provider.
    SecurityInitializer.getInstance();

    if (!SecurityConstants.canCheckTpk())
      sysLog.log(Level.WARNING, "**** DEVELOPER BUILD FOR INTERNAL TRIDIUM USE ONLY ****");

    // Ends boot through fatal() if either signed policy file fails verification.
    verifyPolicyFiles();

    // A station boot needs the first two parameters, the station class and the station name.
    // "com.tridium.sys.station.Station demo" gives a protected home of <user home>/stations/demo
    // and a station home of stations/demo/shared, created only when the protected home already
    // exists.
    boolean doBuildCredentialsHome = false;
    String[] params = args!=null ? args.parameters : new String[0];
    if (params.length >= 2 && params[0].equals("com.tridium.sys.station.Station"))
    {
      String project = params[1];

      protectedStationHome = new File(niagaraUserHome,"stations"+File.separator+project);
      stationHome = new File(protectedStationHome, "shared");
      if (protectedStationHome.exists() && !stationHome.exists())
      {
        try
        {
          if (!stationHome.mkdir())
            sysLog.log(Level.SEVERE, "Failed to create shared station home directory");
        }
        catch (SecurityException se)
        {
          sysLog.log(Level.SEVERE, "Failed to create shared station home directory", se);
        }
      }

      isStation = true;
      hasBootClass = true;
    }
    else if (params.length >= 1)
    {
      // Any other boot class gets its user home created, fatally on failure, and a credentials
      // directory further down; with no parameters neither is done.
      hasBootClass = true;
      if (!niagaraUserHome.exists() && !niagaraUserHome.mkdirs())
        fatal("Could not create user home directory");
      doBuildCredentialsHome = true;
    }

    // Manifest caching is enabled at the start of boot and cleared again at its end, but only when
    // a default modules file manager is present.
    DefaultModulesFileManager.get().ifPresent(manager -> manager.init(true));

    NiagaraPermissionGroupFactory.init();
    // Workbench policy is the default; station boots and test runners both get the station policy.
    NiagaraPolicy.PolicyType policyType = NiagaraPolicy.PolicyType.WORKBENCH;
    if (isStation) policyType = NiagaraPolicy.PolicyType.STATION;
    if (isTest())  policyType = NiagaraPolicy.PolicyType.STATION;

    NiagaraPolicyUtil.init(new GrantAllPermissionGroupStore(), policyType);

    if (args != null && args.hasOption("version"))
    {
      // For -version the root and registry loggers drop to SEVERE so boot messages do not mix with
      // the printed version table.
      Logger.getLogger("").setLevel(Level.SEVERE);
      Logger.getLogger("sys.registry").setLevel(Level.SEVERE);
    }

    if (doBuildCredentialsHome) buildCredentialsHome();

    AccessController.doPrivileged(new PrivilegedAction<String>() 
    {
      public String run() 
      {
        // The JDK reads this property when the common ForkJoinPool is first created, so it only
        // takes effect if set before anything uses that pool.
        return System.setProperty("java.util.concurrent.ForkJoinPool.common.threadFactory", "java.util.concurrent.ForkJoinPool$DefaultForkJoinWorkerThreadFactory");
      }
    });

    // Defaults are loaded before the security overrides, so niagara.securityOverride.* entries
    // from the defaults file also apply.
    loadSystemProperties();
    overrideSecurityProperties();

    DiagnosticUtil.checkDiagnosticSecurityManager();
    checkSystemTimeWorkaround();
    
    String lang = AccessController.doPrivileged(new PrivilegedAction<String>() {
      public String run() { return System.getProperty("niagara.lang", null); } });
    // Applied after the defaults file is loaded, so niagara.lang may come from it; main may later
    // replace the locale through -locale.
    if (lang != null) setDefaultLocale(lang);

    // Walks up from the booting thread's group; when a security manager is installed this needs
    // the FIND_MAIN_THREAD_GROUP permission.
    mainThreadGroup = findMainThreadGroup(Thread.currentThread().getThreadGroup());

    UserFileRepositoryCopy.copyFileRepo();

    // All managers are created before the first postInit call, so every manager exists by the time
    // any postInit runs.
    registryManager = new NRegistry();
    schemaManager = new SchemaManager();

    moduleManager = new ModuleManager();
    engineManager = new EngineManager();
    leaseManager = new LeaseManager();
    serviceManager = new ServiceManager();
    licenseManager = NLicenseManager.make();
    stationManager = new StationManager();
    resourceManager = new ResourceManager();
    metricsRecount = new Metrics.Recount();
    networkInterfaceManager = new NetworkInterfaceManager();
    hsmManager = HsmManagerImpl.make(Nre.class.getClassLoader());

    // Spy pages are registered before postInit; securitySpy is kept in a field and gets a
    // cryptography page later in boot.
    Spy.ROOT.add("sysInfo", new SysInfoSpy());
    Spy.ROOT.add("stdout", stdoutManager.new SpyPage());
    Spy.ROOT.add("console", new ConsoleSpyDir());
    Spy.ROOT.add("systemProperties", new SystemPropertiesSpy());
    Spy.ROOT.add("sysManagers", spySysManagers = new SpyDir());
    Spy.ROOT.add("util", new UtilSpy());
    Spy.ROOT.add("classLoaders", new ModuleClassLoader.LoaderSpy());
    Spy.ROOT.add("metrics", new Metrics.MetricSpy());
    Spy.ROOT.add("logSetup", new LogSetupSpy());
    Spy.ROOT.add("securityInfo", securitySpy = new SecuritySpyDir());
    stdoutManager.postInit();
    // postInit order is fixed. The registry goes first and reports whether it was rebuilt, then
    // the system jars are initialized. Only after a rebuild is the permission logging callback
    // registered, so module loads from here on are checked for extra permissions.
    boolean registryRebuilt = registryManager.postInit();
    moduleManager.initSystemJars();
    if (registryRebuilt) moduleManager.registerOnLoadCallback(new PermissionGroupLoggingCallback());
    schemaManager.postInit();
    licenseManager.postInit();
    moduleManager.postInit();
    engineManager.postInit();
    leaseManager.postInit();
    serviceManager.postInit();
    stationManager.postInit();
    resourceManager.postInit();
    DiagnosticSpy.postInit();
    BQueryScheme.postInit();
    networkInterfaceManager.postInit();

    // Both checks run only after every manager has been post-initialized; the FIPS check can end
    // boot through fatal().
    verifyFipsLicense();
    checkSecurityManagerDisable();

    // noPreference stays in effect when the property is missing or is not a valid constant name;
    // an invalid value only logs a warning.
    ModuleVerificationMode sysPropertiesPref = ModuleVerificationMode.noPreference;
    String verificationProp = AccessController.doPrivileged(new PrivilegedAction<String>() {
      public String run() { return System.getProperty("niagara.moduleVerificationMode"); } });
    if (verificationProp != null)
    {
      try
      {
        sysPropertiesPref = ModuleVerificationMode.valueOf(verificationProp);
      }
      catch (IllegalArgumentException e) {
        sysLog.warning("Invalid argument provided for niagara.moduleVerificationMode property: " + verificationProp);
      }
    }
    // The mode combines that preference with the baja module's vendor version, which is why baja
    // is loaded here.
    NModule baja = moduleManager.loadModule("baja", RuntimeProfile.rt);
    moduleVerificationMode = ModuleVerificationMode.make(sysPropertiesPref, new Version(baja.getVendorVersion().toString()));
    sysLog.fine("Module verification mode set to " + moduleVerificationMode.toString());

    // Kept for getJarSignatureRegistry; before this point of boot that getter returns null.
    signatureRegistry = JarSignatureRegistry.buildSignatureRegistry();

    boolean unitTestMode = AccessController.doPrivileged(new PrivilegedAction<Boolean>() 
    {
      public Boolean run()
      {
        return Boolean.getBoolean("niagara.unitTestMode");
      }
    });

    // Boolean.getBoolean is true only when the property text equals "true", ignoring case; watch()
    // sets it before booting.
    if (unitTestMode) sysLog.warning("System is running unit test mode. This may have unexpected effects in a production setting.");

    Spy.ROOT.add("nav", new ObjectSpy(BNavRoot.INSTANCE));
    // Reading each INSTANCE initializes those nav space classes during boot; the names themselves
    // are discarded.
    BModuleSpace.INSTANCE.getNavName();
    BFileSystem.INSTANCE.getNavName();
    BSpySpace.INSTANCE.getNavName();

    // Create vmUuid string
    vmUuid = BUuid.make().toString();
 
    try
    {
      // The CertManager requires the stationHome directory to initialize,
      // but the workbench doesn't set this path. For the workbench the static
      // getInstance will take care of initialization.
      if (stationHome == null) CertManagerFactory.getInstance();

      // platCrypto is optional. A missing module lands in the ModuleNotFoundException branch, any
      // other failure is logged as a warning, and neither stops boot.
      Class<?> CryptoPlatformPageClass = Sys.loadClass("platCrypto", "com.tridium.platcrypto.spy.CryptoPlatformPage");
      if (CryptoPlatformPageClass != null)
      {
        securitySpy.add("Cryptography Info", (Spy)CryptoPlatformPageClass.getConstructor().newInstance());
      }
    }
    catch (ModuleNotFoundException m)
    {
      sysLog.fine("Platform cryptography module is not installed, skipping cryptography initialization");
    }
    catch (Exception e)
    {
      sysLog.log(Level.WARNING, "Failed to initialize the platform cryptography manager: ", e);
    }

    // Runs after the defaults file is loaded, so niagara.dev.home may come from it.
    initDevEnvironment();

    // initialize ThreadLocalRandom during boot
    ThreadLocalRandom.current();

    DefaultModulesFileManager.get().ifPresent(manager -> manager.clearCachedManifests());

    // Only a first, completed boot returns true.
    return true;
  }

  /**
   * Finds most appropriate main thread group.
   *
   * @param baseGroup main group to start at
   * @return Reference to the most appropriate main group.
   */
  public static ThreadGroup findMainThreadGroup(ThreadGroup baseGroup)
  {
    // The permission is checked against the caller before the walk runs with this class's own
    // privileges.
    NiagaraBasicPermission findThreadGroupPermission =
      new NiagaraBasicPermission("FIND_MAIN_THREAD_GROUP");
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(findThreadGroupPermission);
    return AccessController.doPrivileged(
      new FindMainThreadGroupPrivilegedAction(baseGroup));
  }

  /**
   * Carries the starting group into the privileged block; run returns the nearest ancestor named
   * main or, failing that, the top-most group below the root.
   */
  private static class FindMainThreadGroupPrivilegedAction
    implements PrivilegedAction<ThreadGroup>
  {
    private final ThreadGroup baseGroup;

    protected FindMainThreadGroupPrivilegedAction(ThreadGroup baseGroup)
    {
      this.baseGroup = baseGroup;
    }

    @Override
    public ThreadGroup run()
    {
      ThreadGroup mainGroup = null;
      ThreadGroup group = baseGroup;
      // The loop stops at the root, which has no parent, so the root is never matched by name.
      // Starting from a pool group under main under system, it returns main.
      while (group.getParent() != null)
      {
        if (group.getName().equals("main"))
        {
          mainGroup = group;
          break;
        }
        group = group.getParent();
      }

      // if no group is named "main", take the top-most group below the root
      if (mainGroup == null)
      {
        // Fallback example: with groups system > app > pool and none named main, starting at pool
        // returns app; if baseGroup is the root itself it is returned unchanged.
        mainGroup = baseGroup;
        group = mainGroup;
        while (group.getParent() != null)
        {
          mainGroup = group;
          group = group.getParent();
        }
      }
      return mainGroup;
    }
  }

  /**
   * Create the user credentials directory.
   */
  static void buildCredentialsHome()
  {
    // Only the first call creates the directory; later calls return at once. An existing directory
    // is accepted, while a failed mkdirs is fatal.
    if (credentialsHome == null)
    {
      credentialsHome = new File(niagaraUserHome, "etc" + File.separator + "credentials");
      if (!credentialsHome.exists())
      {
        sysLog.fine("creating user credentials directory");
        if (!credentialsHome.mkdirs()) {
          fatal("could not create user credentials directory");
        }
      }
    }
  }

  static void loadSystemProperties()
  {
    // Reads <niagara home>/defaults/system.properties. A missing file is skipped, and a read error
    // is printed without stopping boot.
    File sysPropsFile = new File(niagaraHome, "defaults" + File.separator + "system.properties");
    if (sysPropsFile.exists())
    {
      try (FileInputStream in = new FileInputStream(sysPropsFile)) {
        Properties sysProps = new Properties();
        sysProps.load(in);
        addToSystemProperties(sysProps);
      } catch (Throwable e) {
        System.out.println("ERROR: Cannot load " + sysPropsFile + ": " + e);
      }
    }
  }

  private static void addToSystemProperties(Properties props)
  {
    // A file value replaces an existing property unless the key is set and also has a cmdline::
    // twin. With file foo=1, JVM foo=2 and cmdline::foo set, foo stays 2; without cmdline::foo it
    // becomes 1. Values from the file are trimmed.
    for (final String key : props.stringPropertyNames())
    {
      String keyValue = AccessController.doPrivileged(new PrivilegedAction<String>() {
        public String run() {
          return System.getProperty(key);
        }
      });
      String overriddenValue = AccessController.doPrivileged(new PrivilegedAction<String>() {
        public String run() {
          return System.getProperty(NRE_PROP + key);
        }
      });
      if (keyValue != null && overriddenValue != null) continue;
      AccessController.doPrivileged(new PrivilegedAction<Object>() {
        public Object run() {
          return System.getProperties().setProperty(key, props.getProperty(key).trim());
        }
      });
    }
  }

  /**
   * Applies overrides of any allowed security properties. Each override must have the prefix
   * <code>niagara.securityOverride</code>.
   * For example, to override <code>networkaddress.cache.ttl</code>, add the system property
   * <code>niagara.securityOverride.networkaddress.cache.ttl</code> to the NRE boot command.
   */
  private static void overrideSecurityProperties()
  {
    // Only names in ALLOWED_SECURITY_OVERRIDES are consulted, so other niagara.securityOverride.*
    // properties are ignored; a missing override leaves the java.security value as it is.
    for (String overrideProperty : ALLOWED_SECURITY_OVERRIDES)
    {
      String override = System.getProperty("niagara.securityOverride." + overrideProperty);
      if (override != null)
      {
        sysLog.info("Overriding security property " + overrideProperty + " to " + override);
        Security.setProperty(overrideProperty, override);
      }
    }
  }

  /**
   * Allow-list of java.security property names that overrideSecurityProperties may replace.
   */
  private static final String[] ALLOWED_SECURITY_OVERRIDES = new String[] {
    "networkaddress.cache.ttl",
    "networkaddress.cache.negative.ttl"
  };

  /**
   * This method uses the text file signature verifier to ensure that the
   * java.security and java.policy files in the policy directory are
   * cryptographically signed.
   */
  private static void verifyPolicyFiles()
  {
    // Both paths come from the niagara.home system property under security/policy. java.security
    // is checked first, and either failure ends boot through fatal() with the cause message.
    String securityFileName = AccessController.doPrivileged(new PrivilegedAction<String>() 
    {
      public String run() { return System.getProperty("niagara.home"); }
    }) + File.separator + "security" + File.separator + "policy" + File.separator + "java.security";

    try
    {
      TextFileSignatureVerifier.verifyFile(securityFileName, TextFileSignatureVerifier.CommentLine.SECURITY,
          SecurityInitializer.getInstance().getSecurityInfoProvider());
    }
    catch (Exception e)
    {
      fatal("Security file verification failed. Security files may have been tampered with. Cause is: ["+e.getMessage()+"]");
    }

    String bootstrapPolicyName = Paths.get(AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      public String run() { return System.getProperty("niagara.home"); }
    }), "security", "policy", "java.policy").toString();

    try
    {
      TextFileSignatureVerifier.verifyFile(bootstrapPolicyName, TextFileSignatureVerifier.CommentLine.POLICY,
          SecurityInitializer.getInstance().getSecurityInfoProvider());
    }
    catch (Exception e)
    {
      fatal("Policy file verification failed. Policy files may have been tampered with. Cause is: ["+e.getMessage()+"]");
    }
  }

  /**
   * Consumer registered with the module manager only after a registry rebuild; it logs the extra
   * permission groups requested by each loaded module part.
   */
  private static class PermissionGroupLoggingCallback implements Consumer<NModule[]>
  {
    private final boolean skip;

    public PermissionGroupLoggingCallback()
    {
      boolean skip = false;

      // Logging is skipped only when the property is exactly "false" and the developer feature is
      // licensed; without that license the property has no effect.
      if ("false"
          .equals(AccessController.doPrivileged(new PrivilegedAction<String>()
          {
            public String run()
            {
              return System.getProperty("niagara.security.logPermissionGroups", "true");
            }
          })))
      {
        try
        {
          Sys.getLicenseManager().checkFeature("tridium", "developer");
          skip = true;
        }
        catch (FeatureNotLicensedException unlicensed) {}
      }
      
      this.skip = skip;
      if (!this.skip)
        sysLog.info("Registry has changed. Modules will be checked for additional permissions on load.");
    }

    @Override
    public void accept(NModule[] modules)
    {
      if (skip) return;

      for (NModule m : modules)
      {
        // Only modules that request permissions are examined; a code source that cannot be
        // canonicalized is noted at FINE and that module is skipped.
        if (m.hasRequestedPermissions())
        {
          String moduleUrl;
          try
          {
            moduleUrl = NiagaraPolicyUtil.canonicalizeCodeSource(m.moduleFile.getFile().getPath());
          }
          catch (IOException e)
          {
            if (sysLog.isLoggable(Level.FINE)) sysLog.log(Level.FINE, "Could not map URL for module " + m.getModulePartName(), e);
            continue;
          }
          
          Set<NiagaraPermissionGroup> permissionGroups = 
              AccessController.doPrivileged((PrivilegedAction<Set<NiagaraPermissionGroup>>)
                () -> NiagaraPolicyUtil.getAllPermissionGroups(moduleUrl));

          // One INFO message per module lists the type, purpose, parameters and risk level of
          // every group, joined with the platform line separator.
          if (!permissionGroups.isEmpty() && sysLog.isLoggable(Level.INFO))
          {
            StringJoiner message = new StringJoiner(System.lineSeparator());
            message.add("Additional permissions found for module <" + moduleUrl + ">:");
            for (NiagaraPermissionGroup group : permissionGroups)
            {
              message.add("Type: " + group.getType());
              message.add(" Purpose: " + group.getPurpose());
              message.add(" Parameters: " + group.getParameters());
              message.add(" Risk Level: " + group.getRiskLevel());
            }
            sysLog.log(Level.INFO, message.toString());
          }
        }
      }
    }
  }

  /**
   * Checks to verify that the license and security mode are consistent
   */
  private static void verifyFipsLicense()
  {
    // There are four cases. Licensed with FIPS on does nothing, and licensed with FIPS off throws
    // a plain Exception to reach the warning banner. FIPS on but unlicensed is fatal, and neither
    // licensed nor on does nothing.
    try {
      Sys.getLicenseManager().checkFeature("tridium", "fips140-2");
      if( !SecurityInitializer.getInstance().isFips() ) throw new Exception();
    } catch (FeatureNotLicensedException e) { 
      // If fips mode is enabled and not licensed, this is a fatal error
      if( SecurityInitializer.getInstance().isFips() ) 
        fatal("FIPS mode is enabled but FIPS is not licensed: ["+e.getMessage()+"]");
    } catch (Exception e) { 
      // If fips mode is not enabled but fips is licensed, print a warning
      sysLog.log(Level.SEVERE, getFipsLicensedButDisabledBanner()); 
    }
  }

  private static String getFipsLicensedButDisabledBanner()
  {
    // The middle line centres the warning within the 55-character star rows. For a 20-character
    // warning, starsLength is (55-20-2)/2 = 16 and extraStar is 35 % 2 = 1, giving 16 stars, a
    // space, the warning, a space and 17 stars: 55 in all.
    String stars = "*******************************************************";
    String warning = Lexicon.make("baja").getText("fips.warning.licensedButDisabled");

    // subtract 2 characters for margins around warning.
    int starsLength = Math.max((stars.length() - warning.length() - 2) / 2, 0);

    // If the length of the warning isn't matched 1:1 by the stars, we need to add another star
    // otherwise we end up with one less than the original amount of stars.
    int extraStar = Math.max((stars.length() - warning.length()) % 2, 0);

    // Build shortstarsafter off the length of shortstarsbefore s.t. we avoid edge cases where starslength
    // is stars.length()-1 or stars.length()-2
    char[] starArray = new char[starsLength + extraStar];
    // Math.max keeps both counts at zero or above when the warning is longer than the star rows.
    // The after-run is the whole array and the before-run its prefix, so they differ by at most
    // one star.
    Arrays.fill(starArray, '*');
    String shortStarsAfter = new String(starArray);
    String shortStarsBefore = shortStarsAfter.substring(0, starsLength);

    return "\n" +
    stars + "\n" +
    stars + "\n" +
    shortStarsBefore + " " + warning + " " + shortStarsAfter + "\n" +
    stars + "\n" +
    stars;
  }

  /**
   * If the property <code>niagara.forceTimeHighResolution</code> is set, a daemon thread
   * is started that does nothing but sleep, to force 1ms time resolution in the JVM.
   */
  public static void checkSystemTimeWorkaround()
  {
    // Only the exact lowercase string "true" enables the workaround.
    boolean doWorkaround = "true".equals(AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      public String run() { return System.getProperty("niagara.forceTimeHighResolution", "false"); }
    }));

    if( doWorkaround )
    {
      sysLog.info("Forcing time to use 1ms resolution");
      new Thread()
      {
        {
          // Daemon, so this thread never keeps the JVM alive on its own.
          setDaemon(true);
        }

        public void run()
        {
          while( true )
          {
            try
            {
              // 0x7FFFFFFF is Integer.MAX_VALUE milliseconds, about 24.8 days. The loop restarts
              // the sleep after it ends or is interrupted, so the thread lives until the JVM
              // exits.
              Thread.sleep(0x7FFFFFFF);
            }
            catch( InterruptedException e ) {}
          }
        }
      }.start();
    }
  }

  /**
   * Check if the system should have the Java Security Manager disabled.
   */
  private static void checkSecurityManagerDisable()
  {
    // Exempt launches, the test runners and the migrator, always run without the security manager.
    // Otherwise the disable property only switches to a developer security manager, and only when
    // smDeveloperMode is licensed.
    if (hasSecurityManagerExemption())
    {
      SecurityManagerUtil.disableSecurityManager();
    }
    else
    {
      String disable = AccessController.doPrivileged(new PrivilegedAction<String>() {
        public String run() { return System.getProperty("niagara.security.manager.disable"); }
      });
      // Only the presence of the property is checked, not its value.
      if (disable != null)
      {
        try
        {
          licenseManager.checkFeature("tridium", "smDeveloperMode");
          // The policy type follows isStation, and the returned log file name is printed so the
          // recorded exceptions can be found.
          String logFileName = isStation ?
                               DeveloperSecurityManager.enableDeveloperSecurityManager(NiagaraPolicy.PolicyType.STATION) :
                               DeveloperSecurityManager.enableDeveloperSecurityManager(NiagaraPolicy.PolicyType.WORKBENCH);

          System.err.println("*******************************************************************************");
          sysLog.severe("Security Manager developer mode enabled. It is recommended to switch off " +
              "this mode as soon as possible.");
          sysLog.severe("Security Manager Exceptions are being written to " + logFileName);
          System.err.println("*******************************************************************************");
        }
        catch (FeatureNotLicensedException ignore)
        {
          sysLog.warning("A request was made to run in Security Manager developer mode, but the " +
                                "system is not licensed for it.");
        }
      }
    }
  }

  private final static boolean hasSecurityManagerExemption()
  {
    // Matches the first parameter exactly, with or without the module prefix; a boot without
    // parsed arguments, such as a direct boot() call, is never exempt.
    if( args!=null && args.parameters!=null && args.parameters.length > 0)
    {
      String firstParam = args.parameters[0];

      return smExemptionList.contains(firstParam);
    }
    return false;
  }

  private static boolean isTest()
  {
    // Same exact match against the test runner names; boot uses it to pick the station policy for
    // test runs.
    if( args!=null && args.parameters!=null && args.parameters.length > 0)
    {
      String firstParam = args.parameters[0];

      return testRunnerNames.contains(firstParam);
    }
    return false;
  }

  /**
   * Static initializers run in source order, so this set is filled before smExemptionList copies
   * it.
   */
  private final static Set<String> testRunnerNames = new HashSet<>();
  static
  {
    testRunnerNames.add("test:javax.baja.test.TestRunner");
    testRunnerNames.add("javax.baja.test.TestRunner");
  }

  private final static Set<String> smExemptionList = new HashSet<>();
  static
  {
    // Copies the test runner names, so test runs are exempt from the security manager as well.
    smExemptionList.addAll(testRunnerNames);
    smExemptionList.add("migrator:com.tridium.migrator.Migrate");
    smExemptionList.add("com.tridium.migrator.Migrate");
  }

  private static void initDevEnvironment()
  {
    // The niagara_dev_home environment variable takes precedence over the niagara.dev.home
    // property; with neither, niagaraDevHome stays null.
    if (System.getenv("niagara_dev_home") != null)
    {
      niagaraDevHome = new File(System.getenv("niagara_dev_home"));
    }
    else if (AccessController.doPrivileged(new PrivilegedAction<String>()
        {
          public String run()
          {
            return System.getProperty("niagara.dev.home");
          }
        }) != null)
    {
      niagaraDevHome = new File(AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run()
        {
          return System.getProperty("niagara.dev.home");
        }
      }));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Platform
  ////////////////////////////////////////////////////////////////
  
  /**
   * Get the current platform implementation.  This method will
   * never return null.  If no platform is provided, then
   * BNullPlatform will be returned.
   */
  public static BIPlatform getPlatform()
  {
    // Lazily installs a BNullPlatform so callers never get null; a later loadPlatform can still
    // replace it.
    if(platform == null) platform = new BNullPlatform();
    return platform;
  }
  
  /**
   * Load the platform implementation.
   * If no platform instance can be loaded then
   * BNullPlatform implementation is used.
   */
  public static void loadPlatform()
  {
    // loadPlatform never replaces a real platform, but it does replace a BNullPlatform
    // placeholder.
    if (platform != null && !(platform instanceof BNullPlatform)) return; // cannot load twice
    try
    {
      // get type with getConcreteTypes so we get Nav icon
      TypeInfo[] platTypes = registryManager.getConcreteTypes(BIPlatform.TYPE.getTypeInfo() );
      // with more than one provider, a leading BNullPlatform is skipped
      if (platTypes.length > 1 && platTypes[0].equals(BNullPlatform.TYPE.getTypeInfo()))
        platform = (BIPlatform) platTypes[1].getInstance();
      else if (platTypes.length > 0)
        platform = (BIPlatform) platTypes[0].getInstance();

      // init platform
      platform.initPlatform();
    }
    catch (Throwable e)
    {
      // Any Throwable while looking up, creating or initializing the platform leaves a fresh
      // BNullPlatform in place.
      sysLog.log(Level.SEVERE, "Cannot load platform", e);
      platform = new BNullPlatform();
    }
  }

  /**
   * Clear the current platform implementation back to a null state, such that
   * loadPlatform() will independently discover any available platform implementation.
   */
  public static void clearPlatform()
  {
    // Afterwards getPlatform hands out a new BNullPlatform, and loadPlatform is no longer blocked
    // by the old instance.
    platform = null;
  }

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////
  
  /**
   * Print version info.
   */
  public static void version()
  {
    println("");
    println("Niagara Runtime Environment");
    println("  java.version:              " + AccessController.doPrivileged(new PrivilegedAction<String>() 
      {
        public String run() { return System.getProperty("java.version"); }
      }));
    println("  java.vendor:               " + AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.getProperty("java.vendor"); }
      }));
    println("  java.vm.name:              " + AccessController.doPrivileged(new PrivilegedAction<String>() 
      {
        public String run() { return System.getProperty("java.vm.name"); }
      }));
    println("  java.vm.version:           " +  AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.getProperty("java.vm.version"); }
      }));
    println("  java.home:                 " + AccessController.doPrivileged(new PrivilegedAction<String>() 
      {
        public String run() { return System.getProperty("java.home"); }
      }));
    println("  niagara.home:              " + AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.getProperty("niagara.home"); }
      }));
    println("  niagara.user.home:         " + AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.getProperty("niagara.user.home"); }
      }));
    println("  niagara.platform.provider: " + AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.getProperty("niagara.platform.provider"); }
      }));
    println("  nre.hostId:                " + getHostId());
    println("  nre.hostModel:             " + getHostModel());
    
    // Booting is needed only to load the baja module for the last three lines; if already booted,
    // boot returns at once and the existing module manager is used.
    boot();

    NModule baja = moduleManager.loadModule("baja", RuntimeProfile.rt);
    println("  nre.bajaVersion:   " + baja.getBajaVersion());
    println("  nre.vendor:        " + baja.getVendor());
    println("  nre.vendorVersion: " + baja.getVendorVersion());
  }

  /**
   * Print modules which match specified pattern.
   */
  public static void modules(String arg)
  {
    boot();
    // A null or empty pattern matches every module; both the pattern and each module name are
    // lowercased, so matching ignores case.
    if (arg == null || arg.isEmpty()) arg = "*";
    arg = arg.toLowerCase();
    PatternFilter pattern = new PatternFilter(arg);

    ModuleInfo[] modules = Sys.getRegistry().getModules();

    List<ModuleInfo> acc = new ArrayList<>();
    for (ModuleInfo m : modules)
      if (pattern.accept(m.getModuleName().toLowerCase())) acc.add(m);
    ModuleInfo[] result = acc.toArray(new ModuleInfo[acc.size()]);
    
    // Column widths come from the longest part name and vendor among the matches; for part names
    // baja-rt and control-rt, names pad to 10 characters.
    int maxName = 0;
    int maxVendor = 0;
    for (ModuleInfo m : result)
    {
      maxName = Math.max(m.getModulePartName().length(), maxName);
      maxVendor = Math.max(m.getVendor().length(), maxVendor);
    }
    
    for (ModuleInfo m : result)
    {
      println(TextUtil.pad(m.getModulePartName(), maxName) + "  " + TextUtil.pad(m.getVendor(), maxVendor) + "  " + m.getVendorVersion());
    }
  }


  /**
   * Print host id.
   */
  public static void hostId()
  {
    println("HostId: " + Nre.getHostId());
  }

  /**
   * Print licensing summary.
   */
  public static void licenses()
  {
    // Runs a reduced start-up instead of boot(). Both home properties must be set, only the
    // registry, schema, module and license managers are created, and isBooted stays false.
    String bajaProp = AccessController.doPrivileged(new PrivilegedAction<String>() 
      {
        public String run() { return System.getProperty("niagara.home"); }
      });
    
    if (bajaProp == null)
    {
      System.out.println("ERROR:  niagara.home not defined");
      return;
    }

    niagaraHome = new File(bajaProp);
    bajaProp = AccessController.doPrivileged(new PrivilegedAction<String>() 
    {
      public String run() { return System.getProperty("niagara.user.home"); }
    });

    if (bajaProp == null)
    {
      System.out.println("ERROR:  niagara.user.home not defined");
      return;
    }

    niagaraUserHome = new File(bajaProp);

    bootEnv = new DefaultBootEnv();
    
    NiagaraPolicyUtil.init(new GrantAllPermissionGroupStore(), NiagaraPolicy.PolicyType.STATION);
    registryManager = new NRegistry();
    schemaManager = new SchemaManager();
    moduleManager = new ModuleManager();
    licenseManager = NLicenseManager.make();
    // A stale registry is rebuilt before the license manager reloads and prints its summary.
    if (!registryManager.isRegistryUpToDate()) registryManager.rebuild();
    licenseManager.reload();
    licenseManager.dump();
  }

  /**
   * Force a reboot of the license manager.
   */
  public static void rebootLicenseManager()
  {
    // Does nothing before boot; afterwards a new license manager replaces the current one and is
    // post-initialized.
    if (!isBooted) return;
    licenseManager = NLicenseManager.make();
    licenseManager.postInit();
  }
  
  public static void buildreg()
  {
    // The flag must be set before boot so the registry rebuilds during postInit; if already
    // booted, boot returns false and no rebuild happens here.
    NRegistry.forceRebuild = true;
    boot();
  }
  
  public static void watch(String[] rawArgs)
  {
    AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      // Marks unit test mode before boot, so boot logs its unit test warning.
      public String run() { return System.setProperty("niagara.unitTestMode", "true"); }
    });

    // Always exclude baja:TypeSpec
    String excludeKey = "niagara.intern.excludeTypes";
    String excludeTypes = AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      public String run() { return System.getProperty(excludeKey); }
    });
    // baja:TypeSpec is appended to niagara.intern.excludeTypes unless it is already the whole
    // value. Unset gives "baja:TypeSpec", and "foo:Bar" gives "foo:Bar;baja:TypeSpec".
    if (excludeTypes==null || excludeTypes.matches("baja:TypeSpec"))
    {
      AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.setProperty(excludeKey, "baja:TypeSpec"); }
      });
    }
    else
    {
      AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.setProperty(excludeKey, excludeTypes+";baja:TypeSpec"); }
      });
    }

    boot();

    try
    {
      // Watch mode requires the developer feature; without it fatal() ends the launch.
      licenseManager.checkFeature("tridium", "developer");
    }
    catch (FeatureNotLicensedException notLicensed)
    {
      fatal("A developer license is required to run the NRE in watch mode");
    }
    
    // Only the first -watch, matched case-insensitively, is removed before the rest is parsed for
    // the test watcher.
    int watchIndex = -1;
    for (int i=0; i<rawArgs.length; i++)
    {
      if ("-watch".equalsIgnoreCase(rawArgs[i])) 
      {
        watchIndex = i;
        break;
      }
    }
    
    if (watchIndex > -1) rawArgs = ArrayUtil.removeOne(rawArgs, watchIndex);

    // This local args shadows the static field, which keeps the arguments parsed by main.
    CommandLineArguments args = new CommandLineArguments(rawArgs);
    Console console = new Console();
    // The console starts before the watcher, which receives the filtered arguments.
    console.start();
    final TestWatcher watcher = TestWatcher.getInstance();
    watcher.setTestArgs(args);
    watcher.start(); 
  }

  private static void initKm()
    throws Exception
  {
    // Needs at least two parameters; with fewer, the exception reaches main's handler, which logs
    // it and exits with -7.
    if (args.parameters.length < 2)
      throw new Exception("invalid parameters for km");

    NreInstantiator instantiator = new NreInstantiator();

    // The config fixes the security directory and the km name; initKm runs without booting.
    SingletonSupplier<ISecurityInitializer> secIntSupplier = new SingletonSupplier(ISecurityInitializer.class, SecurityInitializer.class, new ISecurityInitializerConfig()
    {
      public File getSecDir() { return new File("/etc/niagara"); }

      public String getKmName() { return ".km"; }
    });

    instantiator.addSupplier(secIntSupplier);
    ISecurityInitializer instance = instantiator.instance(ISecurityInitializer.class);
    try
    {
      // Tries initSecurityInfo(false) first and retries with true only if that throws a
      // SecurityException.
      instance.initSecurityInfo(false);
    }
    catch (SecurityException se)
    {
      instance.initSecurityInfo(true);
    }
  }

  /**
   * Test heap.
   */
  public static void testheap()
  {
    println("Test Heap");
    dumpheap( "Start" );
    // Each iteration keeps a 1 MB array reachable through buffers, so the heap grows by up to 1000
    // MB and none of it can be reclaimed; an OutOfMemoryError ends the test through main's
    // handler.
    byte[][] buffers = new byte[1000][];
    for(int i=0; i<buffers.length; i++)
    {
      buffers[i] = new byte[1024*1024];
      dumpheap( "Alloc " + i + "MB");
    }
  }
  
  public static void dumpheap( String msg )
  {
    long total = Runtime.getRuntime().totalMemory();
    long free = Runtime.getRuntime().freeMemory();
    // Used is total minus free of the heap currently allocated, not of the maximum heap size.
    long used = total-free;
    System.out.println( msg + " [Total=" + mem(total) + " Used=" + mem(used) + "]" );
  }
  
  public static String mem( long mem )
  {
    // Integer division truncates: 524288 prints 512KB and 1572864 prints 1MB.
    if( mem < 1024*1024 ) return (mem/1024)+"KB";
    return (mem/1024/1024) +"MB";
  }
  
  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////

  static void println(String s) { System.out.println(s); }
  static void print(Throwable e) { println("  " + e); }
  /**
   * Prints the message to standard output and throws FatalException. main turns that into exit
   * code -7 without logging, while other callers of boot() receive the exception.
   */
  static void fatal(String s) { System.out.println(s); throw new FatalException(); }
  static void fatal(String s, Throwable e) 
  { 
    println(s); 
    // The cause is dumped to standard output only when one is given.
    if (e != null) ThrowableUtil.dump(System.out, e); 
    throw new FatalException(); 
  }
  
  /**
   * Unchecked, so fatal() can be called from any method; main catches it by type.
   */
  static class FatalException extends RuntimeException { }
  
  public static void dumpThreads() { NreLib.dumpThreads(); }

  /**
   * Host id, model and product are delegated to NreLib; main and version() print the host id
   * before any boot.
   */
  public static String getHostId() { return NreLib.getHostId(); }

  public static String getHostModel() { return NreLib.getHostModel(); }

  public static String getHostProduct() { return NreLib.getHostProduct(); }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  /**
   * System start time in ms.
   */
  public static final long bootTime = System.currentTimeMillis();
  
  /**
   * Boot environment
   */
  public static BootEnv bootEnv;

  /**
   * Argument values.
   */
  public static CommandLineArguments args;
  
  /**
   * Runtime profiles supported on this installation of NRE, updated on command
   * line parse.
   */
  private static RuntimeProfile[] supportedProfiles = {
    RuntimeProfile.rt,
    RuntimeProfile.ux,
    RuntimeProfile.wb,
    RuntimeProfile.se,
    RuntimeProfile.doc
  };
  
  /**
   * Command line.
   */
  public static String commandLine;

  /**
   * Niagara.home directory for the system.
   */
  public static File niagaraHome;

  /**
   * User home directory.
   */
  public static File niagaraUserHome;

  /**
   * User home shared directory.
   */
  public static File niagaraSharedUserHome;

  /**
   * Niagara.dev.home directory for the system.
   */
  private static File niagaraDevHome = null;

  /**
   * Credentials directory.
   */
  public static File credentialsHome = null;

  /**
   * Station home directory or null if not booted as a station.
   */
  public static File stationHome = null;

  /**
   * Protected station home directory or null if not booted as a station.
   */
  public static File protectedStationHome = null;

  
  /**
   * The ThreadGroup for 'main'.  If 'main' is not found, then the top-most
   * thread group below the root is used.
   */
  public static ThreadGroup mainThreadGroup;
  
  /**
   * Spy for sys managers.
   */
  public static SpyDir spySysManagers;

  /**
   * Spy for security
   */
  public static SpyDir securitySpy;

  /**
   * Current default language.
   */
  public static String language = "en";

  /**
   * Current system default auditor.
   */
  public static Auditor auditor;
  
  /**
   * Unit conversion setting; 0 by default.
   */
  public static int unitConversion = 0;

  /**
   * Uuid corresponding to this VM/Station.
   */
  public static String vmUuid;
  
  /**
   * Module verification mode to be used for this JVM session
   */
  private static ModuleVerificationMode moduleVerificationMode = ModuleVerificationMode.low;

  /**
   * Map of trusted signatures used for verifying jars
   */
  private static JarSignatureRegistry signatureRegistry = null;

  /**
   * Null until setSecurityAuditor is called; getSecurityAuditor returns it as it is.
   */
  private static SecurityAuditor securityAuditor;

  ////////////////////////////////////////////////////////////////
  // Managers
  ////////////////////////////////////////////////////////////////

  private static StdoutManager stdoutManager;
  /**
   * Each manager stays null until boot creates it (licenses() fills some of them); the getters
   * below return whatever is current.
   */
  private static ModuleManager moduleManager;
  private static NRegistry registryManager;
  private static SchemaManager schemaManager;
  private static EngineManager engineManager;
  private static LeaseManager leaseManager;
  private static ServiceManager serviceManager;
  private static NLicenseManager licenseManager;
  private static StationManager stationManager;
  private static ResourceManager resourceManager;
  private static Metrics.Recount metricsRecount;
  private static NetworkInterfaceManager networkInterfaceManager;
  private static HsmManager hsmManager;

  ////////////////////////////////////////////////////////////////
  // booted
  ////////////////////////////////////////////////////////////////
  
  static boolean isBooted;
  /**
   * Set by loadPlatform or lazily by getPlatform; reset to null by clearPlatform.
   */
  static BIPlatform platform;
  /**
   * True only for boots whose first parameter is the station class followed by a station name.
   */
  static boolean isStation;
  static boolean isRemote;
  /**
   * True when boot saw at least one parameter.
   */
  static boolean hasBootClass;
  
  ////////////////////////////////////////////////////////////////
  // Logging
  ////////////////////////////////////////////////////////////////

  private static final String NRE_PROP = "cmdline::";
  /**
   * NRE_PROP above is the prefix addToSystemProperties checks to keep a property from being
   * replaced by the defaults file.
   */
  private static final Logger sysLog = Logger.getLogger("sys");

  /**
   * Stays low until boot derives the mode from the property and the baja version.
   */
  public static ModuleVerificationMode getModuleVerificationMode() { return moduleVerificationMode; }

  public static JarSignatureRegistry getJarSignatureRegistry() { return signatureRegistry; }

  /**
   * Returns a copy, so callers cannot change the profiles in effect.
   */
  public static RuntimeProfile[] getSupportedProfiles() { return Arrays.copyOf(supportedProfiles, supportedProfiles.length); }

  public static boolean supportsProfile(RuntimeProfile profile)
  {
    // Compares by reference against the parsed or default profiles.
    for (RuntimeProfile supportedProfile : supportedProfiles)
    {
      if (profile == supportedProfile) return true;
    }
    return false;
  }

  public static File getNiagaraDevHome() { return niagaraDevHome; }

  public static StdoutManager getStdoutManager() { return stdoutManager; }

  public static ModuleManager getModuleManager() { return moduleManager; }

  public static NRegistry getRegistryManager() { return registryManager; }

  public static SchemaManager getSchemaManager() { return schemaManager; }

  public static EngineManager getEngineManager() { return engineManager; }

  public static LeaseManager getLeaseManager() { return leaseManager; }

  public static ServiceManager getServiceManager() { return serviceManager; }

  public static NLicenseManager getLicenseManager() { return licenseManager; }

  public static StationManager getStationManager() { return stationManager; }

  public static ResourceManager getResourceManager() { return resourceManager; }

  public static Metrics.Recount getMetricsRecount() { return metricsRecount; }

  public static NetworkInterfaceManager getNetworkInterfaceManager() { return networkInterfaceManager; }

  public static HsmManager getHsmManager() { return hsmManager; }

  public static SecurityAuditor getSecurityAuditor()
  {
    return securityAuditor;
  }

  private static final NiagaraBasicPermission GET_MANAGER_PERMISSION = new NiagaraBasicPermission("" +
          "GET_MANAGER");

  public static void setSecurityAuditor(SecurityAuditor securityAuditor)
  {
    // When a security manager is installed, callers need SET_SECURITY_AUDITOR; the new auditor
    // then replaces any earlier one.
    final NiagaraBasicPermission setSecurityAuditorPermission = new NiagaraBasicPermission(
      "SET_SECURITY_AUDITOR");
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(setSecurityAuditorPermission);
    Nre.securityAuditor = securityAuditor;
  }
}
