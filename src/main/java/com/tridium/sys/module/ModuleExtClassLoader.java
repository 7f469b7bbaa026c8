package com.tridium.sys.module;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.CodeSource;

/**
 * ModuleExtClassLoader defines the classes and serves the
 * resources of one ext jar, through the module's own loader
 * so that they share its code source and permissions.
 */
class ModuleExtClassLoader
{
  ModuleExtClassLoader(ModuleClassLoader loader, ModuleExtJar extJar, CodeSource codeSource)
  {
    this.loader = loader;
    this.extJar = extJar;
    this.codeSource = codeSource;
  }

  /**
   * Define a class of the ext jar, or return null if the jar has none.
   */
  Class<?> nfind(String name, boolean resolve, boolean checkParent)
  {
    synchronized (loader.getLoadClassLock(name))
    {
      if (checkParent)
      {
        try
        {
          return loader.getParent().loadClass(name);
        }
        catch (ClassNotFoundException e)
        {
        }
      }
      byte[] buf = extJar.get(name.replace('.', '/') + ".class");
      if (buf == null) return null;
      return loader.defineExtClass(name, buf, 0, buf.length, codeSource);
    }
  }

  /**
   * Get the URL of a resource of the ext jar, or null.
   */
  URL getResourceImpl(String path)
  {
    byte[] data = extJar.get(path);
    if (data == null) return null;
    try
    {
      String spec = loader.module.getUrl() + "!/" + extJar.path + "!/" + path;
      return new URL("jar", "", -1, spec, new URLStreamHandler()
      {
        protected URLConnection openConnection(URL u)
        {
          return new URLConnection(u)
          {
            public void connect() { connected = true; }
            public InputStream getInputStream() { return new ByteArrayInputStream(data); }
            public long getContentLengthLong() { return data.length; }
          };
        }
      });
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  private final ModuleClassLoader loader;
  private final ModuleExtJar extJar;
  private final CodeSource codeSource;
}
