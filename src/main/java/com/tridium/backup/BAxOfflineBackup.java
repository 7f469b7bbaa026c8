/*
 * Builds a zip distribution that captures a remote daemon platform's files for offline restore.
 * The public zip methods wrap their arguments in a per-run AxBackupOp, which holds the zip stream,
 * the distribution manifest, the growing list of files and the progress count, then call the
 * private zip to run the steps in a fixed order. First it checks the session and fills the
 * manifest with metadata and part and module dependencies. Next it collects each station's files
 * and the platform and security files, streams every file into the zip, and finally writes the
 * manifest as META-INF/dist.xml. Station scanning copies each station backup service's exclude
 * settings onto this component, so later steps use whatever the last decoded station set.
 */
package com.tridium.backup;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.BModuleList;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.BVersion;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.DistributionManifest;
import com.tridium.install.part.BBrandPart;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.install.part.BVmPart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.file.BCachedDaemonFileSpace;
import com.tridium.platform.daemon.file.FilePathComparator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.backup.BBackupService;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocDecoder;
import javax.baja.job.BJob;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLog;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.util.Array;
import javax.baja.platform.install.BVersionRelation;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.PatternFilter;

/**
  * Offline backup of a remote platform and its stations.
  *
  */
public class BAxOfflineBackup
        extends BComponent
        {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "offlineExcludeFiles"

  /**
   * Slot for the {@code offlineExcludeFiles} property.
   * Semi-colon separated list of filename glob patterns
   * that will be excluded from the offline backup.
   * @see #getOfflineExcludeFiles
   * @see #setOfflineExcludeFiles
   */
  public static final Property offlineExcludeFiles = newProperty(0, "*.lock;*backup*;console.*;config.bog.b*;config_backup*", null);

  /**
   * Get the {@code offlineExcludeFiles} property.
   * Semi-colon separated list of filename glob patterns
   * that will be excluded from the offline backup.
   * @see #offlineExcludeFiles
   */
  public String getOfflineExcludeFiles() { return getString(offlineExcludeFiles); }

  /**
   * Set the {@code offlineExcludeFiles} property.
   * Semi-colon separated list of filename glob patterns
   * that will be excluded from the offline backup.
   * @see #offlineExcludeFiles
   */
  public void setOfflineExcludeFiles(String v) { setString(offlineExcludeFiles, v, null); }

  //endregion Property "offlineExcludeFiles"
  
  //region Property "offlineExcludeDirectories"

  /**
   * Slot for the {@code offlineExcludeDirectories} property.
   * A list of file ORDs to directories that will not
   * be included in the offline backup.
   * @see #getOfflineExcludeDirectories
   * @see #setOfflineExcludeDirectories
   */
  public static final Property offlineExcludeDirectories = newProperty(0, BOrdList.NULL,
          BFacets.make("multiLine", BBoolean.TRUE, "targetType", BString.make("baja:IDirectory")));
  
  /**
   * Get the {@code offlineExcludeDirectories} property.
   * A list of file ORDs to directories that will not
   * be included in the offline backup.
   * @see #offlineExcludeDirectories
   */
  public BOrdList getOfflineExcludeDirectories() { return (BOrdList)get(offlineExcludeDirectories); }
  
  /**
   * Set the {@code offlineExcludeDirectories} property.
   * A list of file ORDs to directories that will not
   * be included in the offline backup.
   * @see #offlineExcludeDirectories
   */
  public void setOfflineExcludeDirectories(BOrdList v) { set(offlineExcludeDirectories, v, null); }
  //endregion Property "offlineExcludeDirectories"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxOfflineBackup.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static class FileTuple
  {
    /**
     * The file to copy into the zip; read by addFilesToDist.
     */
    public BIFile      file;
    /**
     * The station directory name, used when building the zip entry path; null for platform and
     * security files.
     */
    public String      stationName;
    
    public FileTuple(String stationName, BIFile file)
    {
      this.file        = file ;
      this.stationName = stationName;
    }
  }

  /**
   * Holds the mutable state of one backup run and is shared by every step, so a fresh instance is
   * made per zip call. It is a non-static inner class, so getProperty and get in
   * platformBackupOrds read this outer component's slots.
   */
  private class AxBackupOp
  {
    /** This is a convenient constructor. */
    public AxBackupOp(BJob job, BRemoteDaemonPlatform platform)
    {
      // Derives the canceler from the job, which gives the null canceler when job is null.
      this(job, BAxOfflineBackup.makeCanceler(job), platform);
    }

    public AxBackupOp(BJob job, BBackupService.ICanceler canceler, BRemoteDaemonPlatform platform)
    {
      this.job = job;
      // A null canceler is replaced by the no-op canceler, so checkCanceled never has to test for
      // null.
      this.canceler = canceler == null ? BBackupService.NULL_CANCELER : canceler;
      this.platform = platform;
      // The fields are assigned before this check, but the throw still stops the object from being
      // used with no platform.
      if (platform == null) throw new IllegalStateException("platform is unavailable");

      this.manifest = DistributionManifest.make();
    }

    /**
     * Constructor for runs without a job: job stays null, so checkCanceled sends no heartbeat and
     * notifyFileCreated sets no progress.
     */
    public AxBackupOp(JobLog log, BBackupService.ICanceler canceler, BRemoteDaemonPlatform platform)
    {
      this.canceler = canceler == null ? BBackupService.NULL_CANCELER : canceler;
      this.log = log;
      this.platform = platform;
      if (platform == null) throw new IllegalStateException("platform is unavailable");

      this.manifest = DistributionManifest.make();
    }

    public String brandId() throws Exception
    {
      if (platform == null) return null;
      BBrandPart part = platform.getBrandPart();
      // Returns null when the brand part is a null part; processManifest uses that null to skip
      // the brand dependency.
      return part.isNull() ? null : part.getPartName();
    }

    public BModuleContent moduleContent() throws Exception
    {
      return platform() == null ? null : platform().getModuleContent();
    }

    public BDaemonSession session()
    {
      return platform() == null ? null : platform().getDaemonSession();
    }

    public BFileSpace fileSpace()
    {
      // Created on first call and then reused, so every lookup in one run goes through the same
      // file space instance.
      if (fileSpace == null)
      {
        if (platform() == null)
          return null;

        if (platform() instanceof BRemoteDaemonPlatform)
        {
          // A daemon file space built over the platform's daemon session, so findFile and
          // listFiles read the remote host's files.
          fileSpace = new BCachedDaemonFileSpace(session(), true, false, false, null, null, null, new AutoCloseable[0]);
        }
        else
        {
          fileSpace = BFileSystem.INSTANCE;
        }
      }
      return fileSpace;
    }

    public BJob job() { return job; }

    public JobLog log()
    {
      // When only a job was given, its log is fetched on first call and cached.
      if (log == null && job != null)
      {
        log = job.log();
      }
      return log;
    }

    public BDaemonPlatform platform()
    {
      return platform;
    }

    public void checkCanceled()
    {
      // Cancellation is reported by throwing, which unwinds the whole zip run from whichever step
      // called this.
      if (canceler.isCanceled())
      {
        throw new JobCancelException();
      }

      if (job != null)
      {
        // Each check also signals the job that the run is still alive, so calling this once per
        // file keeps long backups active.
        job.heartbeat();
      }
    }

    public BOrdList platformBackupOrds()
    {
      // Looks up a dynamic slot named platformBackupFiles, which findRemoteStationFiles may add
      // after reading a station's backup service. If no such slot exists, the default platform
      // directory list is used.
      Property p = getProperty("platformBackupFiles");
      return (p == null) ? DEFAULT_PLATFORM_BACKUP : (BOrdList)get(p);
    }

    public int totalFilesCreated() { return totalFilesCreated; }
    public void notifyFileCreated()
    {
      totalFilesCreated++;
      // Progress runs from 10 to 100 across the files. With 90 files, after 45 have been written
      // it is 10 + 90*45/90 = 55. The multiply comes before the divide, so integer division does
      // not truncate the ratio to zero.
      if (job != null) job.setProgress(10 + (90 * totalFilesCreated / files.size()));
    }

    public DistributionManifest manifest()
    {
      return manifest;
    }

    public Array<FileTuple> files() { return files; }

    /**
     * A fresh manifest per run. It collects metadata and entries from processManifest and
     * findPlatformBackupFiles and is written last.
     */
    private DistributionManifest manifest = null;

    // used for the overall backup job, null when run without a job
    private BJob job = null;

    // the log where messages will be posted
    private JobLog log = null;

    // the platform
    private BRemoteDaemonPlatform platform = null;

    // the filespace
    private BFileSpace fileSpace = null;

    // total number of files backed up
    private int totalFilesCreated = 0;

    // all backed up files
    private Array<FileTuple> files = new Array<FileTuple>(FileTuple.class);

    // used to determine if the backup should be canceled
    private BBackupService.ICanceler canceler = null;

    /**
     * Assigned by the private zip before any step writes to it.
     */
    public ZipOutputStream zip = null;
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("backup.png");

  /**
   * Runs a backup without a job: messages go to the given log, and cancellation comes only from
   * the given canceler.
   */
  public void zip(JobLog log, BBackupService.ICanceler canceler, BRemoteDaemonPlatform daemonPlatform, OutputStream out, boolean close) throws Exception
  {
    zip(out, close, new AxBackupOp(log, canceler, daemonPlatform));
  }

  /**
    * Write an offline backup of the platform for the given job.
    *
    */
  public void zip(BJob job, BRemoteDaemonPlatform daemonPlatform, OutputStream out, boolean close) throws Exception
  {
    // The canceler comes from the job, so cancelling the job stops the backup at its next
    // checkCanceled.
    zip(out, close, new AxBackupOp(job, makeCanceler(job), daemonPlatform));
  }

  /**
   * Runs the backup. Metadata must be in the manifest first, all files must be found before any
   * are written so the progress total is known, and the manifest entry comes last.
   */
  private void zip(OutputStream out, boolean close, AxBackupOp op) throws Exception
  {
    long ts = Clock.millis();

    BBackupService.log.info("Ax Offline Backup starting...");

    if (op.log() != null) op.log().message("Ax Offline Backup starting...");

    // create the zip file
    op.zip = new ZipOutputStream(out);

    // check that we have a valid session
    op.platform().checkSession();

    // Gives a cancel request made during setup a chance to stop the run before the costly manifest
    // and file scans begin.
    op.checkCanceled();

    // add the distribution manifest info
    processManifest(op);

    // locate all the station files
    findRemoteStationFiles(op);

    // locate all the platform files
    findPlatformBackupFiles(op);

    // add all the files to the distribution
    addFilesToDist(op);

    // add the manifest
    if (op.log() != null) op.log().start("Adding distribution manifest");
    // The manifest is written after the files so it holds every dependency and every directory and
    // file entry registered by the earlier steps.
    op.zip.putNextEntry(new ZipEntry("META-INF/dist.xml"));
    
    op.manifest().write(op.zip);
    if (op.log() != null) op.log().endSuccess();

    // finish completes the zip data without closing the caller's stream. That stream is flushed
    // and closed only when close is true, so callers can keep writing to it afterwards.
    op.zip.finish();

    if (close)
    {
      op.zip.flush();
      op.zip.close();
    }

    if (op.log() != null) op.log().success("Backup successful");

    // Progress is forced to 100 at the end, because notifyFileCreated never runs when no files
    // were found.
    if (op.job() != null) op.job().setProgress(100);

    long done = Clock.millis();
    BBackupService.log.info("Finished backup, " + op.totalFilesCreated() + " files [" + (done - ts) + "ms]");
  }

  /**
   * Fills the manifest with identity, target host and dependency data taken from the live
   * platform.
   */
  private void processManifest(AxBackupOp op) throws Exception
  {
    op.manifest().setInstallableName("backupdist");
    op.manifest().setInstallableVersion(new BVersion("Tridium", "0"));
    op.manifest().setBuildDate(BAbsTime.now());
    op.manifest().setBuildHost(Sys.getHostName());
    // Marks a reboot as required only when the platform does not allow station restart; otherwise
    // the flag is left unset.
    if( !op.platform().getAllowStationRestart() ) op.manifest().setRebootRequired( true );
    op.manifest().setNoRunningApp(true);
    op.manifest().setUpdateModuleContent(op.moduleContent());
    op.manifest().setTargetOs(op.platform().getOsPart());
    op.manifest().setHostId(op.platform().getHostId());
    BTimeZone osTz = op.platform().getOsTimeZone();
    if (!osTz.isNull())
      op.manifest().setNewOsTimeZone(osTz);

    // Registers the stations and lexicon directories in the manifest with the flag true, ahead of
    // any file entries.
    op.manifest().addDir(op.manifest().getEntryPath(new FilePath("!stations"), false), true);
    op.manifest().addDir(op.manifest().getEntryPath(new FilePath("!lexicon"), false), true);

    op.manifest().setDescription("Offline backup of host \"" + op.platform().getHostName() + "\"");

    // When Niagara R2 is not enabled, an existing lib/platform.bog is attached to the manifest,
    // and findPlatformBackupFiles keeps that file out of the file list. When R2 is enabled, the
    // distribution is flagged as standalone instead.
    if (!op.platform().getNiagaraR2Enabled())
    {
      // check for the backup platform file
      BIFile platformBog = op.fileSpace().findFile(new FilePath("!lib/platform.bog"));
      if (platformBog != null)
      {
      op.manifest().setPlatformBog(platformBog, false);
      }
    }
    else
    {
      op.manifest().setIsStandalone(true);
    }

    op.manifest().setDaemonTcpIpSettings(op.session());

    // dependency on daemon parts
    op.manifest().addDependency(getExactDependency(op.platform().getOsPart()));
    // The OS and architecture parts become exact-version dependencies, so the backup is tied to
    // matching platform parts.
    op.manifest().addDependency(getExactDependency(op.platform().getArchPart()));
    BNrePart nre = op.platform().getNrePart();
    // A null NRE part aborts the whole backup with the localized badNRE error, after the OS and
    // architecture dependencies were already added.
    if (!nre.isNull())
    {
      op.manifest().addDependency(getExactDependency(nre));
      BVmPart vm = op.platform().getVmPart();
      // A VM dependency is added only when the VM part exists and is not flagged as unspecified.
      if (!vm.isNull() && !vm.getUnspecified())
        op.manifest().addDependency(getExactDependency(op.platform().getVmPart()));

      // dependency on other parts...
      SlotCursor<Property> partCursor = op.platform().getOtherParts().getProperties();
      // Each other part is added with the zero version and no version relation, unlike the exact
      // dependencies made by getExactDependency.
      while (partCursor.next(BPart.class))
      {
        BPart part = (BPart)partCursor.get();
        // other parts are added without a specific version
        op.manifest().addDependency(new BDependency(part.getPartName(), BVersion.makeZero(), part.getType().getTypeSpec()));
      }

      // add the branding part
      if (op.brandId() != null)
        op.manifest().addDependency(getExactDependency(op.platform().getBrandPart()));

      // do not include module dependencies for an FFS based system
      if (!op.platform().getNiagaraR2Enabled())
      {
        // Module dependencies are gathered only when R2 is not enabled. The list is initialized
        // between cancel checks because init can be a long remote call.
        if (op.log() != null) op.log().start("Analyzing modules");
        BModuleList modules = op.platform().getModuleList();
        op.checkCanceled();
        modules.init();
        op.checkCanceled();
        SlotCursor<Property> moduleCursor = modules.getModules().getProperties();
        while (moduleCursor.next(BModuleInstallable.class))
        {
          BModuleInstallable mi = (BModuleInstallable)moduleCursor.get();
          op.manifest().addDependency(getExactDependency(mi.getModulePart()));
        }
      }

      if (op.log() != null) op.log().endSuccess();
    }
    else
    {
      throw new LocalizableRuntimeException("backup", "backup.error.badNRE", new Object[] { nre.getPartName() });
    }
  }

  /**
   * Builds a dependency that requires exactly this part's name, version and type spec.
   */
  private BDependency getExactDependency(BPart part)
  {
    return new BDependency(part.getPartName(), part.getVersion(), BVersionRelation.exact, part.getType().getTypeSpec());
  }

  /**
   * Collects one station's files into acc. The exclude settings are read at call time, so they
   * reflect the values just copied from this station's backup service.
   */
  private void findStationBackupFiles(BIFile stationHome, String stationName, Array<FileTuple> acc, AxBackupOp op) throws Exception
  {
    String filesToParse = getOfflineExcludeFiles();
    BOrdList dirsToSplit = getOfflineExcludeDirectories();

    // parse the excluded file patterns and directories
    PatternFilter[] excludeFiles = PatternFilter.parseList(filesToParse, ";");
    BOrd[] excludeDirs = dirsToSplit.toArray();
    Set<FilePath> excludePaths = new TreeSet<FilePath>(FilePathComparator.INSTANCE);
    // Each excluded directory must be a station-home-absolute file ORD. Any other ORD throws and
    // aborts the backup. The TreeSet uses FilePathComparator, so later lookups match paths by that
    // comparator.
    for(BOrd excludeDir : excludeDirs) excludePaths.add(getStationFilePath(excludeDir));

    listBackupFiles(stationHome, stationName, excludeFiles, excludePaths, acc);
  }

  /**
   * Handles each subdirectory of the stations directory that has a config.bog. Plain files and
   * directories without config.bog are skipped.
   */
  private void findRemoteStationFiles(AxBackupOp op) throws Exception
  {
    BDirectory stationsDir = (BDirectory)op.fileSpace().findFile(new FilePath("!stations"));
    if (stationsDir != null)
    {
      BIFile[] kids = stationsDir.listFiles();
      for (BIFile kid : kids)
      {
        if (!(kid instanceof BDirectory)) continue;
        BDirectory stationDir = (BDirectory)kid;

        BBogFile configBog = (BBogFile)stationDir.getNavChild("config.bog");
        if (configBog != null)
        {
          try
          {
            // Decodes the station database from the file itself, without running it, to read its
            // backup settings.
            BComponent root = (BComponent)new ValueDocDecoder (configBog).decodeDocument();
            BBackupService backupService = findUnmountedBackupService(root);
            // Any failure here, including a missing backup service, is swallowed by the empty
            // catch below. The station's files are still listed, using the exclude settings
            // already on this component.
            if (backupService == null) throw new NullPointerException("Backup Service not found");

            // "inherit" some properties that define what is backed-up
            this.setOfflineExcludeDirectories(backupService.getOfflineExcludeDirectories());
            this.setOfflineExcludeFiles(backupService.getExcludeFiles());

            // The platform file list is copied only when the station has a platformBackupFiles
            // value. The slot is added the first time and overwritten for later stations, so the
            // last station read wins.
            BOrdList platformBackupFiles = (BOrdList)backupService.get("platformBackupFiles");
            Property pbf = this.getProperty("platformBackupFiles");
            if (platformBackupFiles != null)
            {
              if (pbf == null) this.add("platformBackupFiles", platformBackupFiles);
              else this.set(pbf, platformBackupFiles);
            }
          }
          catch (Exception ignore) {}
          findStationBackupFiles(stationDir, stationDir.getFileName(), op.files(), op);
        }
      }
    }
  }
            
  /**
   * Collects platform files using the station exclude patterns plus platform.bog and .data. The
   * station and security trees are excluded from the walk because stations are scanned separately
   * and security files come from their own fixed list.
   */
  private void findPlatformBackupFiles(AxBackupOp op) throws Exception
  {
    // add an exclude for "platform.bog" the platform content will be determined from the manifest
    String filesToParse = getOfflineExcludeFiles();
    filesToParse += ";platform.bog;.data";

    PatternFilter[] excludeFiles = PatternFilter.parseList(filesToParse, ";");
    Set<FilePath> excludePaths = new TreeSet<FilePath>(FilePathComparator.INSTANCE);
    excludePaths.add(new FilePath("!security"));
    excludePaths.add(new FilePath("!workbench/security"));
    excludePaths.add(new FilePath("!stations"));
    
    BOrdList list = op.platformBackupOrds();
    // include the !niagaraR2 directory when it exists
    if (op.fileSpace().findFile(getPlatformFilePath(BOrd.make("file:!niagaraR2"), op)) != null)
    {
      list = BOrdList.add(list, BOrd.make("file:!niagaraR2"));
    }
    BOrd[] platformOrds = list.toArray();
    for (BOrd platformOrd : platformOrds)
    {
      // A missing file gives null, which listBackupFiles ignores and which fails the instanceof
      // check below, so absent entries are skipped without error.
      BIFile file = op.fileSpace().findFile(getPlatformFilePath(platformOrd, op));
      listBackupFiles(file, null, excludeFiles, excludePaths, op.files());
      if (file instanceof BDirectory)
      {
        // The licenses directory is registered with 0 and false; every other directory is
        // registered with -1 and true.
        if(file.getFileName().equals("licenses"))
        {
          op.manifest().addDir(op.manifest().getEntryPath(file.getFilePath(), false), 0, false);
        }
        else
        {
          op.manifest().addDir(op.manifest().getEntryPath(file.getFilePath(), false), -1, true);
        }
      }
    }

    BOrd[] securityOrds = DEFAULT_SECURITY_BACKUP.toArray();
    for (BOrd securityOrd : securityOrds)
    {
      // Each listed security file is added by itself, with no pattern or path exclusions, when it
      // exists. This is how they get into the backup despite their parent directories being
      // excluded above.
      BIFile file = op.fileSpace().findFile(getPlatformFilePath(securityOrd, op));
      if(file != null)
      {
        listBackupFiles(file, null, new PatternFilter[0], new TreeSet<FilePath>(FilePathComparator.INSTANCE), op.files());
        // Any file whose name contains ssl.tks is registered in the manifest with 0; the other
        // security files are registered with 1.
        if (file.getFileName().contains("ssl.tks"))
        {
          op.manifest().addFile(op.manifest().getEntryPath(file.getFilePath(), false), 0);
        }
        else
        {
          op.manifest().addFile(op.manifest().getEntryPath(file.getFilePath(), false), 1);
        }
      }
    }
  }

  /**
   * Walks a file tree depth first. Name patterns are tested only against plain files, and excluded
   * paths only against directories, so an excluded directory drops its whole subtree. For example,
   * if the *.lock pattern is in the list, a.lock is skipped at any depth.
   */
  private void listBackupFiles(BIFile file, String stationName, PatternFilter[] excludeFiles, Set<FilePath> excludePaths, Array<FileTuple> acc) throws Exception
  {
    if (file == null) return;

    if (!file.isDirectory())
    {
      String name = file.getFileName();
      for (PatternFilter excludeFile : excludeFiles) if (excludeFile.accept(name)) return;
      acc.add(new FileTuple(stationName, file));
    }
    else
    {
      if (excludePaths.contains(file.getFilePath())) return;

      BIDirectory dir = (BIDirectory)file;
      BIFile[] backupFiles = dir.listFiles();
      for (BIFile backupFile : backupFiles) listBackupFiles(backupFile, stationName, excludeFiles, excludePaths, acc);
    }
  }

  /**
   * Searches the decoded tree. It first checks the component itself, then its direct children
   * typed as a backup service, and only then recurses into each child component in slot order. It
   * returns the first match found, or null when the tree has none.
   */
  private BBackupService findUnmountedBackupService(BComponent component)
  {
    if (component instanceof BBackupService) return (BBackupService)component;
    SlotCursor<Property> cursor = component.getProperties();
    if (cursor.next(BBackupService.class)) return (BBackupService)cursor.get();
    cursor = component.getProperties();
    while(cursor.next(BComponent.class))
    {
      BBackupService result = findUnmountedBackupService((BComponent)cursor.get());
      if (result != null) return result;
    }
    return null;
  }

  private void addFilesToDist(AxBackupOp op) throws Exception
  {
    // Takes a fixed-size array of the collected tuples, so the loop count matches the total that
    // notifyFileCreated divides by.
    FileTuple[] files = op.files().trim();
    for (FileTuple file : files)
    {
      op.checkCanceled();

      BIFile f = file.file;
      InputStream in = f.getInputStream();
      try
      {
      // Every file named daemon.properties is loaded and saved again through Properties, even when
      // no credentials are removed. The rewrite drops the file's original comments and order.
      if (f.getFileName().equals("daemon.properties"))
      {
        Properties daemonProperties = new Properties();
        daemonProperties.load(in);
        if( daemonProperties.containsKey( "_password" ) )
        {
          // strip the stored credentials from the backup copy
          daemonProperties.remove( "user" );
          // user and _password are removed only when _password is present; a user entry alone is
          // kept.
          daemonProperties.remove( "_password" );
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        daemonProperties.store(out, "Do not modify the contents of this file");
        out.flush();
        out.close();
        // The original stream is closed here, and the variable is pointed at the in-memory copy,
        // so the finally block closes the copy rather than the remote stream.
        try { in.close(); } catch(IOException ignore) { }

        in = new ByteArrayInputStream(out.toByteArray());
      }

      FilePath path = f.getFilePath();
      // The entry path is built by the manifest from the file path and the station name, so
      // station files end up under their station.
      String entryPath = op.manifest().getEntryPath(path, file.stationName, false);
      if (op.log() != null) op.log().start("Writing : " + entryPath);

      ZipEntry entry = new ZipEntry(entryPath);
      // The zip entry keeps the source file's modified time instead of the time of the backup.
      entry.setTime(f.getLastModified().getMillis());
      op.zip.putNextEntry(entry);
      BajaFileUtil.pipe(in, op.zip);
      op.zip.closeEntry();
      }
      finally
      {
        in.close();
      }

      op.notifyFileCreated();

      if (op.log() != null) op.log().endSuccess();
    }
  }

  /**
   * Uses the last file query in the ORD. It rejects station-home-absolute paths and normalizes the
   * result through the manifest when op is given. It returns null when the ORD holds no file
   * query.
   */
  private FilePath getPlatformFilePath(BOrd ord, AxBackupOp op) throws Exception
  {
    OrdQuery[] queries = ord.parse();
    for (int i = queries.length - 1; i >= 0; --i)
    {
      if (queries[i] instanceof FilePath)
      {
        FilePath filePath = (FilePath)queries[i];
        if (filePath.isStationHomeAbsolute())
          throw new IllegalStateException(filePath.getBody() + " cannot be station home absolute");

        return (op == null) ? filePath : op.manifest().getNormalFilePath(filePath, false);
      }
    }
    return null;
  }

  /**
   * The reverse of getPlatformFilePath: the last file query must be station home absolute, or it
   * throws. It is returned as is, without normalization, and the result is null when there is no
   * file query.
   */
  private FilePath getStationFilePath(BOrd ord) throws Exception
  {
    OrdQuery[] queries = ord.parse();
    for (int i = queries.length - 1; i >= 0; --i)
    {
      if (queries[i] instanceof FilePath)
      {
        FilePath filePath = (FilePath)queries[i];
        if (!filePath.isStationHomeAbsolute())
          throw new IllegalStateException(filePath.getBody() + " cannot be station home absolute");

        return filePath;
      }
    }
    return null;
  }
    
  /**
    * Get the canceler for a job.
    *
    * @param job the job
    * @return a canceler
    */
  public static BBackupService.ICanceler makeCanceler(BJob job)
  {
    // A null job gets the no-op canceler; otherwise cancelling the job cancels the backup.
    return job == null ? BBackupService.NULL_CANCELER : new BBackupService.JobCanceler(job);
  }

  /**
   * The platform directories backed up when no platformBackupFiles slot has been copied from a
   * station.
   */
  private final static BOrdList DEFAULT_PLATFORM_BACKUP = BOrdList.make(new BOrd[]{
    BOrd.make("file:!certificates"),
    BOrd.make("file:!daemon"),
    BOrd.make("file:!lexicon"),
    BOrd.make("file:!lib"),
    BOrd.make("file:!licenses"),
    BOrd.make("file:!platform"),
    BOrd.make("file:!users"),
    BOrd.make("file:!workbench"),
    BOrd.make("file:!sedona"),
    BOrd.make("file:!fips") });                                

  /**
   * Single security key and certificate files. They are added one by one because the walk over
   * platform directories excludes their parent directories.
   */
  private final static BOrdList DEFAULT_SECURITY_BACKUP = BOrdList.make(new BOrd[]{
    BOrd.make("file:!security/ssl.tks"),
    BOrd.make("file:!security/keystore.bks"), 
    BOrd.make("file:!security/cacerts.bks"),
    BOrd.make("file:!security/exemptions.tes"),
    BOrd.make("file:!security/.km"),
    BOrd.make("file:!security/.kr"),
    BOrd.make("file:!workbench/security/keystore.bks"), 
    BOrd.make("file:!workbench/security/cacerts.bks"),
    BOrd.make("file:!workbench/security/exemptions.tes"),
    BOrd.make("file:!workbench/security/.km"),
    BOrd.make("file:!workbench/security/.kr")});
}
