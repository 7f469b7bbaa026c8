/*
 * Stand-in for the platform daemon's file space: the files of the
 * daemon's installation home, reached through its session. A path
 * under "!" (or relative) names a file under that home. The real space
 * keeps copies of what it reads; this one reads and writes the files
 * of the home every time, so the flags, options and closeables that
 * tune its caching are taken and not used.
 */
package com.tridium.platform.daemon.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCachedDaemonFileSpace is the file space of a platform daemon.
 */
public class BCachedDaemonFileSpace
  extends BFileSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCachedDaemonFileSpace.class);

  public BCachedDaemonFileSpace(BDaemonSession session, boolean cacheFiles, boolean cacheDirs, boolean preload,
                                Object filter, Object listener, Object cacheDir, AutoCloseable[] closeables)
  {
    super("platform", BOrd.NULL);
    this.session = session;
  }

  private File localFile(FilePath path)
  {
    if (path.isAbsolute() && !path.isSysHomeAbsolute()) return null;
    File file = session.getHome();
    for (String name : path.getNames()) file = new File(file, name);
    return file;
  }

  private FilePath homePath(FilePath path)
  {
    return path.isSysHomeAbsolute() ? path : new FilePath("!" + String.join("/", path.getNames()));
  }

  public BIFile findFile(FilePath path)
  {
    File file = localFile(path);
    if (file == null || !file.exists()) return null;
    return makeFileFor(new BLocalFileStore(this, homePath(path), file));
  }

  public BIFile[] listFiles(FilePath dir)
  {
    File file = localFile(dir);
    File[] kids = file == null ? null : file.listFiles();
    if (kids == null) return new BIFile[0];
    Arrays.sort(kids);
    BIFile[] files = new BIFile[kids.length];
    for (int i = 0; i < kids.length; ++i)
      files[i] = makeFileFor(new BLocalFileStore(this, homePath(dir).merge(kids[i].getName()), kids[i]));
    return files;
  }

  public BIFile makeFile(FilePath path)
    throws IOException
  {
    File file = localFile(path);
    if (file == null) throw new IOException(path + " is outside the daemon's home");
    file.getParentFile().mkdirs();
    if (!file.exists() && !file.createNewFile()) throw new IOException("Cannot make " + file);
    return findFile(path);
  }

  public BDirectory makeDir(FilePath path)
    throws IOException
  {
    File file = localFile(path);
    if (file == null) throw new IOException(path + " is outside the daemon's home");
    if (!file.isDirectory() && !file.mkdirs()) throw new IOException("Cannot make " + file);
    return (BDirectory)findFile(path);
  }

  private final BDaemonSession session;
}
