/*
 * Runs a real station with a job service and a backup service from a config written in start. It
 * then drives backups and restores across a linked pair of BFoxConnections. Index 0 is the
 * station's end and carries the user's context; index 1 is the client's end, whose file channel
 * writes to the local file system. Tests check zip contents, the service's backup records,
 * permission refusals seen as the station end's last error, and session timeout handling around a
 * backup job. The static directories set in start are shared by all tests, and the polling helpers
 * wait up to thirty seconds for asynchronous jobs and channel errors.
 */
package com.tridium.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.file.BFileChannel;
import com.tridium.fox.sys.file.FoxFileException;
import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;
import com.tridium.sys.station.Station;

import javax.baja.backup.BBackupService;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocEncoder;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A running station with the backup service, reached by a client
 * over the stand-in fox connection: the station's backup channel
 * and file channel on one end, the client's on the other.
 */
public class BackupTest
{
  /**
   * Order matters here. The test home is booted, any running station is stopped, the config is
   * written with both services, and the station home is pointed at the shared folder, all before
   * Station.main starts the station. The method then blocks until the backup service reports that
   * it has started.
   */
  @BeforeAll
  public static void start() throws Exception
  {
    TestHome.boot();
    Station.stop();
    BStation root = new BStation();
    BFolder services = new BFolder();
    root.add("services", services);
    services.add("jobs", new BJobService());
    services.add("backup", new BBackupService());
    // The config file's directory becomes stationDir, and both the shared folder and the station
    // home sit under it.
    File config = Station.getConfigFile("backup");
    stationDir = config.getParentFile();
    new File(stationDir, "shared").mkdirs();
    new ValueDocEncoder(config).encodeDocument(root);
    Nre.stationHome = new File(stationDir, "shared");
    // The backups must contain notes.txt. They must leave out station.lock, which the backup
    // service's file patterns exclude.
    Files.write(new File(Nre.stationHome, "notes.txt").toPath(), "station notes".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(Nre.stationHome, "station.lock").toPath(), new byte[1]);
    Station.main(new String[] { "backup" });
    service().whenServiceStarted().get();
    // Client-side backup targets go in a separate temporary directory, outside the station's
    // files.
    clientDir = Files.createTempDirectory("client").toFile();
  }

  @AfterAll
  public static void stop()
  {
    Station.stop();
  }

  static BBackupService service()
  {
    return (BBackupService)Sys.getService(BBackupService.TYPE);
  }

  /**
   * Builds a fresh user carrying only the given permissions. SUPER_USER passes the backup checks,
   * while NULL is refused, as the refusal tests show.
   */
  static Context context(BPermissionsMap permissions)
  {
    BUser user = new BUser();
    user.setPermissions(permissions);
    return new BasicContext(user, "en");
  }

  /** The station's end and the client's end of a linked connection. */
  static BFoxConnection[] connect(Context userOnStation) throws Exception
  {
    // The station end gets the user's context and a plain file channel; the client end gets a file
    // channel bound to the local file system. Both ends get a backup channel under the same name,
    // so after link a circuit opened on one end reaches the other.
    BFoxConnection station = new BFoxConnection(userOnStation);
    station.getChannels().add("backup", new BBackupChannel());
    station.getChannels().add("file", new BFileChannel());
    BFoxConnection client = new BFoxConnection();
    client.getChannels().add("backup", new BBackupChannel());
    client.getChannels().add("file", new BFileChannel(BFileSystem.INSTANCE));
    BFoxConnection.link(station, client);
    return new BFoxConnection[] { station, client };
  }

  static BBackupChannel backupChannel(BFoxConnection end)
  {
    return (BBackupChannel)end.getChannels().getChannel("backup");
  }

  /**
   * Reads every entry into memory in archive order, keyed by name, so a later entry with a
   * duplicate name replaces an earlier one. Closing the ZipInputStream also closes the stream
   * passed in.
   */
  static Map<String, byte[]> entries(InputStream in) throws IOException
  {
    Map<String, byte[]> map = new LinkedHashMap<>();
    try (ZipInputStream zip = new ZipInputStream(in))
    {
      for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
        map.put(e.getName(), zip.readAllBytes());
    }
    return map;
  }

  /**
   * Polls every 20 ms until the job is complete or 30000 ms have passed, and returns the job
   * either way. Callers therefore assert its state rather than getting a timeout exception.
   */
  static <T extends BJob> T waitFor(T job) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!job.getJobState().isComplete() && System.currentTimeMillis() < end) Thread.sleep(20);
    return job;
  }

  /**
   * Returns quietly when the 30 seconds run out; the assertion that follows the call reports the
   * failure.
   */
  static void waitUntil(java.util.function.BooleanSupplier cond) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!cond.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
  }

  @Test
  public void backupJobWritesTheStationsFilesIntoTheClientsFile() throws Exception
  {
    Context admin = context(BPermissionsMap.SUPER_USER);
    BFoxConnection[] ends = connect(admin);
    // The job finds the station-side connection through this session id, which it receives through
    // setPostSessionId.
    FoxSession session = new FoxSession("job", ends[0]);
    try
    {
      File target = new File(clientDir, "backups/station.zip");
      BFoxBackupJob job = new BFoxBackupJob();
      job.setPostSessionId("job");
      job.setPostPath(target.getPath());
      // submit runs the job asynchronously. The job log is used as the assertion message, so a
      // failed run shows its log.
      job.submit(admin);
      assertEquals(BJobState.success, waitFor(job).getJobState(), job.log().encode());

      Map<String, byte[]> zip = entries(new FileInputStream(target));
      assertTrue(zip.containsKey("config.bog"), zip.keySet().toString());
      assertEquals("station notes", new String(zip.get("shared/notes.txt"), StandardCharsets.UTF_8));
      assertFalse(zip.containsKey("shared/station.lock"), "excluded by the service's file patterns");

      // The newest record is last in the list. It must carry the target path in FilePath form and
      // the station end's remote host.
      BBackupRecord[] records = BBackupRecord.list(service());
      BBackupRecord last = records[records.length - 1];
      assertEquals(new FilePath(target.getPath()).toString(), last.getPath());
      assertEquals(ends[0].getRemoteHost(), last.getHost());
      assertFalse(session.isSessionTimeoutPaused());
    }
    finally
    {
      session.close();
      ends[1].close();
    }
  }

  /**
   * The job is submitted with a null context, so the refusal comes from the connected user's NULL
   * permissions. The job fails with a PermissionException in its log, writes no file and adds no
   * record.
   */
  @Test
  public void backupJobRefusesAUserWithoutAdminRights() throws Exception
  {
    BFoxConnection[] ends = connect(context(BPermissionsMap.NULL));
    FoxSession session = new FoxSession("refused", ends[0]);
    try
    {
      int before = BBackupRecord.list(service()).length;
      File target = new File(clientDir, "refused.zip");
      BFoxBackupJob job = new BFoxBackupJob();
      job.setPostSessionId("refused");
      job.setPostPath(target.getPath());
      job.submit(null);
      assertEquals(BJobState.failed, waitFor(job).getJobState());
      assertTrue(job.log().encode().contains(PermissionException.class.getName()), job.log().encode());
      assertFalse(target.exists());
      assertEquals(before, BBackupRecord.list(service()).length);
      assertFalse(session.isSessionTimeoutPaused(), "the timeout is resumed when the job fails");
    }
    finally
    {
      session.close();
      ends[1].close();
    }
  }

  /**
   * No FoxSession exists for this id, so the job fails with the id named in its log.
   */
  @Test
  public void backupJobFailsForAnUnknownSession() throws Exception
  {
    BFoxBackupJob job = new BFoxBackupJob();
    job.setPostSessionId("nobody");
    job.setPostPath(new File(clientDir, "nobody.zip").getPath());
    job.submit(null);
    assertEquals(BJobState.failed, waitFor(job).getJobState());
    assertTrue(job.log().encode().contains("Invalid fox session id: nobody"), job.log().encode());
  }

  @Test
  public void backupChannelAnswersBackupAndRestore() throws Exception
  {
    BFoxConnection[] ends = connect(context(BPermissionsMap.SUPER_USER));
    try
    {
      BBackupChannel client = backupChannel(ends[1]);
      Map<String, byte[]> zip = entries(client.backup(false));
      assertTrue(zip.containsKey("config.bog"), zip.keySet().toString());
      assertEquals("station notes", new String(zip.get("shared/notes.txt"), StandardCharsets.UTF_8));

      // The upload zip is written into the station home and restored through a file ord relative
      // to that home. The upload file disappears once the restore has run, so the test waits for
      // that before reading the restored entry.
      File upload = new File(Sys.getStationHome(), "upload.zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(upload)))
      {
        out.putNextEntry(new ZipEntry("shared/restored.txt"));
        out.write("restored".getBytes(StandardCharsets.UTF_8));
      }
      client.restore(BOrd.make("file:^upload.zip"), false, true);
      File restored = new File(stationDir, "shared/restored.txt");
      waitUntil(() -> !upload.exists());
      assertEquals("restored", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
    }
    finally
    {
      ends[0].close();
      ends[1].close();
    }
  }

  /**
   * An unsaved slot added to the running station appears in config.bog only when backup is called
   * with true, which saves the station before zipping.
   */
  @Test
  public void backupSavesTheStationFirstOnlyWhenAsked() throws Exception
  {
    BFoxConnection[] ends = connect(context(BPermissionsMap.SUPER_USER));
    try
    {
      BBackupChannel client = backupChannel(ends[1]);
      // System.nanoTime makes the slot name unique, so a marker left by another test cannot match.
      String marker = "marker" + System.nanoTime();
      Sys.getStation().add(marker, BString.make("unsaved"));
      assertFalse(new String(entries(client.backup(false)).get("config.bog"), StandardCharsets.UTF_8).contains(marker));
      assertTrue(new String(entries(client.backup(true)).get("config.bog"), StandardCharsets.UTF_8).contains(marker));
    }
    finally
    {
      ends[0].close();
      ends[1].close();
    }
  }

  /**
   * The client sees only an IOException, while the PermissionException is recorded on the station
   * end. That error is set asynchronously, so the test polls for it.
   */
  @Test
  public void backupChannelRefusesAUserWithoutAdminRightsBeforeAnyReply() throws Exception
  {
    BFoxConnection[] ends = connect(context(BPermissionsMap.NULL));
    try
    {
      assertThrows(IOException.class, () -> backupChannel(ends[1]).backup(false));
      waitUntil(() -> ends[0].getLastError() != null);
      assertInstanceOf(PermissionException.class, ends[0].getLastError());
    }
    finally
    {
      ends[0].close();
      ends[1].close();
    }
  }

  /**
   * A dangling symbolic link in the station home makes the first pass fail. The client then gets a
   * FoxFileException carrying the lexicon's badFile text, and no zip data.
   */
  @Test
  public void failedFirstPassIsReportedBeforeAnyZipBytes() throws Exception
  {
    BFoxConnection[] ends = connect(context(BPermissionsMap.SUPER_USER));
    File broken = new File(Sys.getStationHome(), "broken.txt");
    Files.createSymbolicLink(broken.toPath(), new File(clientDir, "gone").toPath());
    try
    {
      FoxFileException e = assertThrows(FoxFileException.class, () -> backupChannel(ends[1]).backup(false));
      assertEquals(Lexicon.make("backup").getText("backup.error.badFile"), e.getMessage());
    }
    finally
    {
      // Removing the link lets later tests back up the station home again.
      Files.delete(broken.toPath());
      ends[0].close();
      ends[1].close();
    }
  }

  /**
   * Opening a circuit with a command the backup channel does not handle makes the station end
   * record an InvalidCommandException and the client's read fail.
   */
  @Test
  public void backupChannelRejectsOtherCommands() throws Exception
  {
    BFoxConnection[] ends = connect(context(BPermissionsMap.SUPER_USER));
    try
    {
      FoxCircuit cct = backupChannel(ends[1]).openCircuit("delete");
      assertThrows(IOException.class, cct::readMessage);
      waitUntil(() -> ends[0].getLastError() != null);
      assertInstanceOf(InvalidCommandException.class, ends[0].getLastError());
    }
    finally
    {
      ends[0].close();
      ends[1].close();
    }
  }

  /**
   * Appending twelve records to a fresh service keeps eleven. The oldest, b0, is dropped, so the
   * list runs from b1 to b11, oldest first.
   */
  @Test
  public void appendKeepsTheElevenNewestRecords() throws Exception
  {
    BBackupService svc = new BBackupService();
    for (int i = 0; i < 12; ++i)
    {
      BBackupRecord rec = new BBackupRecord();
      rec.setPath("b" + i);
      rec.append(svc);
    }
    BBackupRecord[] records = BBackupRecord.list(svc);
    assertEquals(11, records.length);
    assertEquals("b1", records[0].getPath());
    assertEquals("b11", records[10].getPath());
  }

  /**
   * Set once in start and shared by every test.
   */
  static File stationDir;
  static File clientDir;
}
