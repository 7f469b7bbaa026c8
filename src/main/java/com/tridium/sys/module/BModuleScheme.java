/*
 * Resolves module ords to files inside a module. The query's authority names the module, and its
 * path names join with "/" into a resource name. The resolved target is a read-only data file,
 * which reads the resource's URL only when its stream is asked for.
 */
package com.tridium.sys.module;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.baja.file.BDataFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.file.util.BInputStreamFileStore;

/**
 * BModuleScheme resolves "module://&lt;module&gt;/&lt;path&gt;" to the
 * read-only file at that path in the module.
 */
public class BModuleScheme
  extends BOrdScheme
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleScheme.class);

  public BModuleScheme()
  {
    super("module");
  }

  public OrdQuery parse(String body)
  {
    return new FilePath(getId(), body);
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // A query from another parser is rebuilt as a FilePath from its scheme and body.
    FilePath path = query instanceof FilePath ? (FilePath)query : new FilePath(query.getScheme(), query.getBody());
    BModule module = Sys.loadModule(path.getAuthority());
    // Names a and b.png give the resource name "a/b.png".
    String name = String.join("/", path.getNames());
    URL url = module.getResource(name);
    // A missing resource fails resolution here, before any file object is made.
    if (url == null) throw new UnresolvedException("No file " + name + " in module " + path.getAuthority());
    // The store has no timestamp and grants admin read. The supplier cannot throw checked
    // exceptions, so an open failure is rethrown unchecked.
    BInputStreamFileStore store = new BInputStreamFileStore(path, BAbsTime.NULL, BPermissions.adminRead, () ->
    {
      try
      {
        return url.openStream();
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }
    });
    return new OrdTarget(base, new BDataFile(store));
  }
}
