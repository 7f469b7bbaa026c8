package com.tridium.sys.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import com.tridium.util.jar.ModuleEntry;

/**
 * ModuleExtJar is a library jar held inside a module jar.  Its
 * entries are read into memory when the module is read; the
 * module's class loader serves them through a ModuleExtClassLoader.
 */
public class ModuleExtJar
{
  ModuleExtJar(NModule module, String path)
    throws IOException
  {
    this.path = path;
    ModuleEntry entry = module.moduleFile.getJarEntry(path);
    if (entry == null) throw new IOException("Missing ext jar " + path + " in " + module.moduleFile);
    try (JarInputStream in = new JarInputStream(entry.getInputStream()))
    {
      JarEntry e;
      while ((e = in.getNextJarEntry()) != null)
      {
        if (e.isDirectory()) continue;
        entries.put(e.getName(), readAll(in));
      }
    }
    resourcePaths = Collections.unmodifiableSet(entries.keySet());
  }

  private static byte[] readAll(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    return out.toByteArray();
  }

  /**
   * The data of an entry, or null if the jar has none.
   */
  byte[] get(String entryPath)
  {
    return entries.get(entryPath);
  }

  public String toString()
  {
    return path;
  }

  final String path;
  /** The paths of the jar's entries. */
  final Set<String> resourcePaths;
  private final Map<String, byte[]> entries = new HashMap<>();
}
