package javax.baja.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.tridium.sys.station.Station;

import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.PatternFilter;

/**
 * BBackupService backs up the station: a backup is a zip of the
 * files of the station's directory (its config.bog and its home),
 * each entry named by its path in that directory, leaving out the
 * files whose names match one of the excludeFiles patterns.  A
 * restore writes the entries of such a zip back into the directory.
 */
public class BBackupService
  extends BAbstractService
{
  /** Semicolon separated name patterns of the files a backup leaves out. */
  public static final Property excludeFiles = newProperty(0, "*.lock;*backup*;console.*;config.bog.b*;config_backup*", null);
  /** The directories an offline backup of the platform leaves out. */
  public static final Property offlineExcludeDirectories = newProperty(0, BOrdList.NULL,
    BFacets.make("targetType", BString.make("baja:IDirectory")));

  public String getExcludeFiles() { return getString(excludeFiles); }
  public void setExcludeFiles(String v) { setString(excludeFiles, v, null); }
  public BOrdList getOfflineExcludeDirectories() { return (BOrdList)get(offlineExcludeDirectories); }
  public void setOfflineExcludeDirectories(BOrdList v) { set(offlineExcludeDirectories, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBackupService.class);

  public static final Logger log = Logger.getLogger("backup");

////////////////////////////////////////////////////////////////
// Canceling
////////////////////////////////////////////////////////////////

  /**
   * ICanceler tells a backup under way to stop.
   */
  public interface ICanceler
  {
    boolean isCanceled();
  }

  /**
   * Never cancels.
   */
  public static final ICanceler NULL_CANCELER = () -> false;

  /**
   * Cancels once the job is canceled.
   */
  public static class JobCanceler
    implements ICanceler
  {
    public JobCanceler(BJob job)
    {
      this.job = job;
    }

    public boolean isCanceled()
    {
      BJobState state = job.getJobState();
      return state == BJobState.canceling || state == BJobState.canceled;
    }

    private final BJob job;
  }

////////////////////////////////////////////////////////////////
// Backup
////////////////////////////////////////////////////////////////

  /**
   * Write the backup zip of the station's files to the stream; the
   * job, if any, can cancel it and is given the progress past 10.
   * With close the stream is closed at the end, else only finished.
   */
  public void zip(BJob job, OutputStream out, boolean close)
    throws Exception
  {
    ICanceler canceler = job == null ? NULL_CANCELER : new JobCanceler(job);
    File dir = stationDir();
    PatternFilter[] exclude = PatternFilter.parseList(getExcludeFiles(), ";");
    List<File> files = new ArrayList<>();
    list(dir, exclude, files);

    ZipOutputStream zip = new ZipOutputStream(out);
    int n = 0;
    try
    {
    for (File f : files)
    {
      if (canceler.isCanceled()) throw new JobCancelException();
      ZipEntry entry = new ZipEntry(dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
      entry.setTime(f.lastModified());
      zip.putNextEntry(entry);
      Files.copy(f.toPath(), zip);
      zip.closeEntry();
      ++n;
      if (job != null) job.setProgress(10 + 90 * n / files.size());
    }
    zip.finish();
    }
    finally
    {
      if (close) zip.close();
    }
    log.fine("Backup of " + dir + ": " + n + " files");
  }

  private static void list(File dir, PatternFilter[] exclude, List<File> acc)
  {
    File[] kids = dir.listFiles();
    if (kids == null) return;
    Arrays.sort(kids);
    for (File f : kids)
    {
      if (f.isDirectory())
      {
        list(f, exclude, acc);
        continue;
      }
      boolean excluded = false;
      for (PatternFilter p : exclude) excluded |= p.accept(f.getName());
      if (!excluded) acc.add(f);
    }
  }

////////////////////////////////////////////////////////////////
// Restore
////////////////////////////////////////////////////////////////

  /**
   * Write the entries of a backup zip back into the station's
   * directory, then delete the zip if asked.  A station backup names
   * no module dependencies, so ignoreDependencies changes nothing here.
   */
  public void restoreFiles(BIFile file, boolean ignoreDependencies, boolean deleteFile)
    throws Exception
  {
    File dir = stationDir().getCanonicalFile();
    try (InputStream in = file.getInputStream(); ZipInputStream zip = new ZipInputStream(in))
    {
      for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
      {
        if (e.isDirectory()) continue;
        File target = new File(dir, e.getName()).getCanonicalFile();
        if (!target.toPath().startsWith(dir.toPath())) throw new IOException("Entry outside the station: " + e.getName());
        target.getParentFile().mkdirs();
        Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    log.info("Restored " + file.getFilePath());
    if (deleteFile) file.delete();
  }

  /**
   * The running station's directory, where its config.bog is.
   */
  private static File stationDir()
    throws IOException
  {
    File config = Station.getConfigFile();
    if (config == null || Sys.getStation() == null) throw new IOException("No station is running");
    return config.getParentFile();
  }
}
