package com.tridium.util;

import com.tridium.sys.Nre;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

public class ModuleDev {
  public ModuleDev() {
    moduleDevFile = new File(Sys.getNiagaraHome(), "etc/" + moduleDevFileName);
  }

  public ModuleDev(Properties moduleDevProperties) {
    this.moduleDevProperties = moduleDevProperties;
  }

  public boolean isEnabled() {
    return moduleDevRequested && isLicensed();
  }

  /**
   * If module dev is enabled, and this file is contained within a
   * 'moduleDev' property in $ENV{NIAGARA_HOME}/etc/moduledev.properties,
   * and the file can be resolved within the $ENV{NIAGARA_HOME}/<moduleDev property>,
   * then return the resolved file as an {@link OrdTarget}.  Otherwise,
   * return an empty {@link Optional}.
   *
   * @param url the URL of the file to potentially resolve as a {@link ModuleDev File}
   * @return an {@link Optional} of an {@link OrdTarget} if the file is being served
   * as a {@link ModuleDev File}.  Otherwise, an empty {@link Optional}.
   */
  public Optional<OrdTarget> makeModuleDevOrdTarget(FilePath url) {
    ModuleDevEntry moduleDevEntry = readModuleDevEntry(url);
    if (moduleDevEntry != null) {
      String moduleName = moduleDevEntry.moduleName;
      String moduleDir = moduleDevEntry.moduleDir;
      String ordPath = url.getBody().substring(moduleName.length() + 2);

      for (String subDir : moduleDevSrcList) {
        String subSrcDir = MODULE_NAME_TOKEN_REGEX.matcher(subDir).replaceFirst(moduleName);
        FilePath filePath = new FilePath(String.format("/%s%s%s", moduleDir, subSrcDir, ordPath));

        //special handling for Lexicon files
        if (url.toString().contains(moduleName + '/' + moduleName)
            && url.toString().endsWith(".lexicon")) {
          // (1) only resolve src* paths that share the same part (e.g. rt vs. ux)
          if(!sameModulePart(ordPath, subSrcDir)) {
            // Try the next subDir
            //noinspection UnnecessaryContinue
            continue;
          }

          // (2) replace runtime profile extensions with the generic per-module version
          String body = filePath.getBody();
          body = RUNTIME_PROFILE_REGEX.matcher(body).replaceAll(".");

          // (3) replace runtime profile (for module.lexicon files)
          body = TextUtil.replace(body, moduleName + ".lexicon", "module.lexicon");

          // (4) finalize filePath
          filePath = new FilePath(body);
        }

        OrdTarget ordTarget = resolveLocalFile(filePath);
        if (ordTarget != null) {
          moduleDevLog.info(String.format("Module Dev (%s) -> %s", subSrcDir, filePath));
          return Optional.of(ordTarget);
        }
      }

      throw new UnresolvedException(Objects.toString(url));
    }
    if (moduleDevLog.isLoggable(Level.FINE)) {
      moduleDevLog.fine(String.format("Module Dev entry not found for %s (%s)",url.getAuthority(), url));
    }
    return Optional.empty();
  }

  /**
   * Examine both paths to see whether they reside in ux or non-ux module parts. Ex: wb, rt, ux, se, doc.
   * Since some modules can place both SOURCE and TEST code in the same jar, we must differentiate
   * module parts using the src* paths rather than the Lexicon path.
   */
  private static boolean sameModulePart(String ordPath, String subSrcDir) {
    try {
      // Start at the 1st part
      int dashOrd = ordPath.indexOf('-');
      int srcOrd = subSrcDir.indexOf('-');

      if(dashOrd > -1 && srcOrd > -1) {
        return ordPath.substring(dashOrd, dashOrd+2).equals(subSrcDir.substring(srcOrd, srcOrd+2));
      }
    } catch(Exception e) {
      // Ignore
    }
    return true;
  }

  private ModuleDevEntry readModuleDevEntry(FilePath url) {
    Properties props = readModuleDevProperties(url);
    if (props == null) {
      return null;
    }

    String moduleName = url.getAuthority();
    String entry = props.getProperty(moduleName);
    if (entry == null && moduleName.endsWith("Test")) {
      // If module is `fooTest` and has no entry, fall back to the entry for `foo`
      moduleName = moduleName.substring(0, moduleName.length() - 4);
      entry = props.getProperty(moduleName);
    }
    return entry == null ? null : new ModuleDevEntry(moduleName, entry);
  }

  private Properties readModuleDevProperties(FilePath url) {
    if (moduleDevProperties != null) {
      return moduleDevProperties;
    }

    if (!isModuleDevSupported(url)) {
      return null;
    }

    return AccessController.doPrivileged(
        (PrivilegedAction<Properties>) () -> {
          try (InputStream in = new FileInputStream(moduleDevFile)) {
            Properties props = new Properties();
            props.load(in);
            return props;
          } catch (IOException e) {
            moduleDevLog.log(Level.SEVERE, String.format("Error accessing moduledev file: %s", url), e);
            return null;
          }
        });
  }

  private boolean isModuleDevSupported(FilePath url) {
    return isEnabled() && supportedExtensions.contains(getFileExtension(url));
  }

  public OrdTarget resolveLocalFile(FilePath filePath) {
    try {
      BIFile file = (BIFile) BOrd.make(filePath).get();
      // NOTE: Once we have the file ord we can map the local ord (no authority)
      //       to the file by resolving it against the local host's nav ord.
      OrdTarget base = BLocalHost.INSTANCE.getNavOrd().resolve();
      return new OrdTarget(base, (BObject) file);
    } catch (UnresolvedException ex) {
      // NOTE: We'll leave this logging at FINE since we're checking for multiple
      //       paths here.
      if (moduleDevLog.isLoggable(Level.FINE)) {
        moduleDevLog.fine(String.format("Unable to resolve local file %s", Objects.toString(filePath)));
      }
      return null;
    }
  }

  private static String getFileExtension(FilePath url) {
    String path = url.toString().toLowerCase();
    int index = path.lastIndexOf('.');
    return index >= 0 ? path.substring(index + 1) : path;
  }

  private boolean isLicensed() {
    if (licenseOk == null) {
      licenseOk = isLicenseManagerInstalled() && isModuleDevFeatureLicensed();
      // Process remaining checks if module dev mode requested and a license feature installed
      if (licenseOk) initialize();
    }
    return licenseOk;
  }

  private static boolean isLicenseManagerInstalled() {
    return Sys.getLicenseManager()!=null || !Nre.bootEnv.isRemote();
  }

  private static boolean isModuleDevFeatureLicensed() {
    if (Sys.getLicenseManager() == null && Nre.bootEnv.isRemote()) {
      return false;
    }

    try {
      Feature feature = Sys.getLicenseManager().checkFeature("tridium", "developer");
      boolean hasModuleDev = feature.getb("moduleDev", false);
      if (!hasModuleDev) {
        moduleDevLog.warning("Module Dev mode requested but could not be enabled: missing attribute \"moduleDev\" on \"developer\" feature.");
      }
      return hasModuleDev;
    }
    catch(FeatureNotLicensedException ex) {
      moduleDevLog.warning("Module Dev mode requested but could not be enabled: missing license feature: " + ex.getMessage());
      return false;
    }
  }

  /**
   * Performs any actions required if the Module Dev resource retrieval feature is enabled.
   * This method executes exactly once.
   */
  private void initialize() {
    // Only execute once
    if (initialized.getAndSet(true))
      return;

    moduleDevLog.severe("*** Module Dev Mode Enabled: this should NOT be enabled for a release/production environment! ***");

    supportedExtensions = getSupportedExtensions();

    // Sort the runtime profiles with `ux` first. Ensures ux/src files are served prior to wb/src files for shared classes
    RuntimeProfile[] values = RuntimeProfile.values();
    Arrays.sort(values, (v1, v2) -> (v1 == RuntimeProfile.ux) ? -1 : v1.compareTo(v2));

    List<String> srcList = new ArrayList<>();

    for (RuntimeProfile profile : values) {
      String prefix = String.format("{{moduleName}}-%s/", profile.name());
      addSrcLists(srcList, prefix);
    }
    addSrcLists(srcList, "");

    moduleDevSrcList = srcList;
  }

  private static void addSrcLists(List<String> srcList, String prefix) {
    if (prioritizeBuildDirectory) {
      // Prioritize build/src, build/srcTest, src, srcTest
      srcList.add('/' + prefix + "build/src");
      srcList.add('/' + prefix + "build/srcTest");
      srcList.add('/' + prefix + "src");
      srcList.add('/' + prefix + "srcTest");
    }
    else {
      // Prioritize src, build/src, srcTest, build/srcTest
      srcList.add('/' + prefix + "src");
      srcList.add('/' + prefix + "build/src");
      srcList.add('/' + prefix + "srcTest");
      srcList.add('/' + prefix + "build/srcTest");
    }

    if (!prefix.isEmpty()) {
      srcList.add('/' + prefix.substring(0, prefix.length() - 1));
    }
    else {
      srcList.add("");
    }
  }

  private static String[] getModuleDevExtensionList() {
    String extensions = AccessController.doPrivileged(
        (PrivilegedAction<String>) () -> System.getProperty(moduleDevExtensionsPropName));
    if (extensions == null) {
      extensions = defaultExtensions;
    } else {
      extensions = defaultExtensions + "," + extensions;
    }
    return extensions.split(",");
  }

  private static boolean isModuleDevRequested() {
    return AccessController.doPrivileged(
        (PrivilegedAction<Boolean>) () -> (Boolean.getBoolean(moduleDevPropName) && (Sys.getStationHome() != null))
                                        || (Boolean.getBoolean(moduleDevWbPropName)));
  }

  private static Set<String> getSupportedExtensions() {
    return Arrays.stream(getModuleDevExtensionList())
                    .map(s -> s.trim().toLowerCase())
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toSet());
  }

  private static class ModuleDevEntry {
    String moduleName;
    String moduleDir;

    private ModuleDevEntry(String moduleName, String moduleDir) {
      this.moduleName = moduleName;
      this.moduleDir = moduleDir;
    }
  }

  private File moduleDevFile;
  private Properties moduleDevProperties;
  private Set<String> supportedExtensions = new HashSet<>();

  private List<String> moduleDevSrcList = new ArrayList<>();
  private final AtomicBoolean initialized = new AtomicBoolean(false);

  private Boolean licenseOk;

  private final static Pattern MODULE_NAME_TOKEN_REGEX = Pattern.compile("\\{\\{moduleName\\}\\}");
  private final static Pattern RUNTIME_PROFILE_REGEX = Pattern.compile("(-rt\\.|-wb\\.|-ux\\.|-se\\.|-doc\\.)");

  private static final String defaultExtensions = "js,css,vm,htm,html,hbs,jpg,gif,png,less,map,lexicon";
  private static final String moduleDevExtensionsPropName = "niagara.module.dev.supportedExtensions";
  private static final String moduleDevFileName = "moduledev.properties";

  private static final String moduleDevPropName = "niagara.module.dev";
  private static final String moduleDevWbPropName = "niagara.module.dev.wb";
  private static final Logger moduleDevLog  = Logger.getLogger("niagara.module.dev");

  private static final boolean moduleDevRequested = isModuleDevRequested();
  private static final boolean prioritizeBuildDirectory = AccessController.doPrivileged(
      (PrivilegedAction<Boolean>) () -> !"false".equals(System.getProperty("niagara.module.dev.prioritizeBuildDirectory")));
}
