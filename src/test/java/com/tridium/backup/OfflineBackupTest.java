/*
 * Builds a daemon installation in a temporary folder holding a station, platform files, daemon
 * properties and one module jar. It then runs BAxOfflineBackup.zip into memory against a
 * BRemoteDaemonPlatform for that folder. The tests check that the station's own exclude pattern
 * applies to both station and platform files, that daemon credentials are stripped, and that the
 * distribution manifest names the module and the host. The runtime part is optional in platform,
 * which lets one test show the backup being refused without it.
 */
package com.tridium.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.BVersion;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.sys.TestHome;

import javax.baja.backup.BBackupService;
import javax.baja.io.ValueDocEncoder;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLog;
import javax.baja.sys.BStation;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.Lexicon;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An offline backup of a host's platform through the stand-in daemon,
 * whose installation is a temporary folder.
 */
public class OfflineBackupTest
{
  /**
   * The station's backup service excludes *.tmp. Because the offline backup applies the station's
   * own rules, that one pattern drops both scratch.tmp in the station and lib/cache.tmp on the
   * platform.
   */
  @BeforeAll
  public static void layout() throws Exception
  {
    TestHome.boot();
    home = Files.createTempDirectory("daemon").toFile();
    BStation station = new BStation();
    BBackupService backup = new BBackupService();
    backup.setExcludeFiles("*.tmp");
    station.add("backup", backup);
    File demo = new File(home, "stations/demo");
    new File(demo, "shared").mkdirs();
    new ValueDocEncoder(new File(demo, "config.bog")).encodeDocument(station);
    write("stations/demo/shared/notes.txt", "notes");
    write("stations/demo/shared/scratch.tmp", "scratch");
    // The daemon properties hold a port plus user and _password entries; only the port should
    // survive into the zip.
    write("daemon/daemon.properties", "port=3011\nuser=admin\n_password=secret\n");
    write("lib/platform.bog", "<bajaObjectGraph/>");
    write("lib/cache.tmp", "cache");
    write("lib/system.properties", "a=b");
    write("security/ssl.tks", "keys");
    new File(home, "modules").mkdirs();
    // The jar holds only a module.xml with a name and vendor version. The manifest must list it as
    // part pump-rt at version 1.2 with an exact relation.
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(home, "modules/pump-rt.jar"))))
    {
      jar.putNextEntry(new JarEntry("META-INF/module.xml"));
      jar.write("<module name=\"pump\" vendorVersion=\"1.2\"/>".getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * The path is relative to home. Missing parent folders are created, and an existing file is
   * overwritten.
   */
  static void write(String path, String text) throws Exception
  {
    File f = new File(home, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The host name plant shows in the manifest's description. Passing false for withNre leaves the
   * runtime part unset, which zip refuses.
   */
  static BRemoteDaemonPlatform platform(boolean withNre)
  {
    BRemoteDaemonPlatform p = new BRemoteDaemonPlatform(new BDaemonSession("localhost", 3011, home));
    p.setHostId("host-1");
    p.setHostName("plant");
    p.setOsPart(new BPart("os", new BVersion("6.1")));
    p.setArchPart(new BPart("x64", new BVersion("1")));
    if (withNre) p.setNrePart(new BNrePart("nre", new BVersion("4.0")));
    return p;
  }

  @Test
  public void offlineBackupZipsStationAndPlatformFilesByTheStationsRules() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JobLog log = new JobLog();
    // The second argument is the cancel check. It is null here, and canceledBackupStops passes one
    // that always answers true.
    new BAxOfflineBackup().zip(log, null, platform(true), out, true);
    Map<String, byte[]> zip = BackupTest.entries(new ByteArrayInputStream(out.toByteArray()));

    assertEquals("notes", new String(zip.get("stations/demo/shared/notes.txt"), StandardCharsets.UTF_8));
    assertTrue(zip.containsKey("stations/demo/config.bog"));
    assertFalse(zip.containsKey("stations/demo/shared/scratch.tmp"), "the station's own exclude patterns apply");
    assertFalse(zip.containsKey("lib/cache.tmp"));
    assertFalse(zip.containsKey("lib/platform.bog"), "the platform bog goes in through the manifest");
    assertTrue(zip.containsKey("lib/system.properties"));
    assertTrue(zip.containsKey("security/ssl.tks"));

    Properties daemon = new Properties();
    daemon.load(new ByteArrayInputStream(zip.get("daemon/daemon.properties")));
    assertEquals("3011", daemon.getProperty("port"));
    assertFalse(daemon.containsKey("user") || daemon.containsKey("_password"), "stored credentials are stripped");

    String dist = new String(zip.get("META-INF/dist.xml"), StandardCharsets.UTF_8);
    assertTrue(dist.contains("part=\"pump-rt\" version=\"1.2\" relation=\"exact\""), dist);
    // The host name is XML-escaped inside the manifest, so its surrounding quotes appear as
    // &quot;.
    assertTrue(dist.contains("Offline backup of host &quot;plant&quot;"), dist);
  }

  @Test
  public void platformWithoutARuntimePartIsRefused() throws Exception
  {
    LocalizableRuntimeException e = assertThrows(LocalizableRuntimeException.class,
      () -> new BAxOfflineBackup().zip(new JobLog(), null, platform(false), new ByteArrayOutputStream(), true));
    // The expected message is the lexicon's badNRE text formatted with an empty argument.
    assertEquals(Lexicon.make("backup").getText("backup.error.badNRE", ""), e.getMessage());
  }

  @Test
  public void canceledBackupStops() throws Exception
  {
    // A cancel check that always answers true makes zip throw JobCancelException instead of
    // finishing.
    assertThrows(JobCancelException.class,
      () -> new BAxOfflineBackup().zip(new JobLog(), () -> true, platform(true), new ByteArrayOutputStream(), true));
  }

  static File home;
}
