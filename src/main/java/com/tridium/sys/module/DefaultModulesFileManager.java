package com.tridium.sys.module;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * DefaultModulesFileManager reads the manifests (META-INF/module.xml)
 * of the module jars and, while enabled, keeps them so that the
 * registry and the module manager read each jar once during boot.
 * The boot clears the cache when it is done.
 */
public final class DefaultModulesFileManager
{
  private DefaultModulesFileManager() {}

  /**
   * Get the manager.
   */
  public static Optional<DefaultModulesFileManager> get()
  {
    return Optional.of(INSTANCE);
  }

  /**
   * Turn the manifest cache on or off; turning it off clears it.
   */
  public synchronized void init(boolean cacheManifests)
  {
    this.cacheManifests = cacheManifests;
    if (!cacheManifests) manifests.clear();
  }

  /**
   * Drop the cached manifests.
   */
  public synchronized void clearCachedManifests()
  {
    manifests.clear();
  }

  /**
   * Read the manifest of a module jar, or return null if it has none.
   */
  public synchronized XElem readManifest(File jar)
    throws Exception
  {
    String key = jar.getCanonicalPath() + "@" + jar.lastModified();
    XElem root = manifests.get(key);
    if (root != null) return root;
    try (JarFile zip = new JarFile(jar, false))
    {
      JarEntry entry = zip.getJarEntry("META-INF/module.xml");
      if (entry == null) entry = zip.getJarEntry("meta-inf/module.xml");
      if (entry == null) return null;
      try (InputStream in = new BufferedInputStream(zip.getInputStream(entry)))
      {
        root = XParser.make(in).parse();
      }
    }
    if (cacheManifests) manifests.put(key, root);
    return root;
  }

  private static final DefaultModulesFileManager INSTANCE = new DefaultModulesFileManager();

  private boolean cacheManifests;
  private final Map<String, XElem> manifests = new HashMap<>();
}
