package com.tridium.sys;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * DefaultBootEnv boots from a local installation.
 * <p>
 * The homes are the system properties "niagara.home" and
 * "niagara.user.home".  Module jars lie flat in the installation's
 * modules folder, one jar per module part, named by the part:
 * <pre>
 *   &lt;niagara.home&gt;/modules/&lt;module&gt;-&lt;profile&gt;.jar   e.g. modules/baja-rt.jar
 * </pre>
 * A module without profiles may also be a plain
 * <code>modules/&lt;module&gt;.jar</code>, which findModuleFile accepts
 * when the part jar is absent.
 */
public class DefaultBootEnv
  implements BootEnv
{
  public DefaultBootEnv()
  {
    niagaraHome = dir("niagara.home");
    niagaraUserHome = dir("niagara.user.home");
  }

  public boolean isRemote()
  {
    return false;
  }

  public File getNiagaraHome()
  {
    return niagaraHome;
  }

  public File getNiagaraUserHome()
  {
    return niagaraUserHome;
  }

  public File findModuleFile(String moduleName, String profileName)
  {
    File f = findDependency(moduleName + "-" + profileName);
    if (f != null) return f;
    f = new File(modulesDir(), moduleName + ".jar");
    return f.isFile() ? f : null;
  }

  public File findDependency(String modulePartName)
  {
    File f = new File(modulesDir(), modulePartName + ".jar");
    return f.isFile() ? f : null;
  }

  public File[] findModuleFiles(String moduleName)
  {
    List<File> acc = new ArrayList<>();
    File[] files = modulesDir().listFiles();
    if (files != null)
    {
      for (File f : files)
      {
        String name = f.getName();
        if (!f.isFile() || !name.endsWith(".jar")) continue;
        String part = name.substring(0, name.length() - 4);
        if (part.equals(moduleName) || (part.startsWith(moduleName + "-") && part.indexOf('-', moduleName.length() + 1) < 0))
          acc.add(f);
      }
    }
    return acc.toArray(new File[0]);
  }

  private File modulesDir()
  {
    return new File(niagaraHome, "modules");
  }

  private static File dir(String prop)
  {
    String value = AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty(prop));
    if (value == null) throw new IllegalStateException("System property " + prop + " is not set");
    return new File(value);
  }

  private final File niagaraHome;
  private final File niagaraUserHome;
}
