/*
 * Stand-in for the platform installer's module list: the modules
 * installed in a daemon's home, one per jar of its "modules" directory,
 * the part named by the jar's file name and versioned by the
 * vendorVersion of the jar's META-INF/module.xml.
 */
package com.tridium.install;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XParser;

/**
 * BModuleList lists the modules installed on a host.
 */
public class BModuleList
  extends BComponent
{
  public static final Property modules = newProperty(0, new BComponent(), null);

  public BComponent getModules() { return (BComponent)get(modules); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleList.class);

  public BModuleList()
  {
    this(null);
  }

  public BModuleList(BDaemonSession session)
  {
    this.session = session;
  }

  /**
   * Read the modules of the daemon's home.
   */
  public void init()
    throws Exception
  {
    BComponent list = getModules();
    for (BModuleInstallable m : list.getChildren(BModuleInstallable.class)) list.remove(m);
    File[] jars = new File(session.getHome(), "modules").listFiles((d, n) -> n.endsWith(".jar"));
    if (jars == null) return;
    Arrays.sort(jars);
    for (File jar : jars)
    {
      String name = jar.getName().substring(0, jar.getName().length() - 4);
      String version = "0";
      try (JarFile zip = new JarFile(jar))
      {
        ZipEntry entry = zip.getEntry("META-INF/module.xml");
        if (entry != null)
        {
          try (InputStream in = zip.getInputStream(entry))
          {
            version = XParser.make(in).parse().get("vendorVersion", "0");
          }
        }
      }
      BModuleInstallable m = new BModuleInstallable();
      m.setModulePart(new BPart(name, new BVersion(version)));
      list.add(null, m);
    }
  }

  private final BDaemonSession session;
}
