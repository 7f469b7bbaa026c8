/*
 * Stand-in for the platform installer's distribution manifest: what a
 * distribution file is (name, version, build, target host and its
 * settings), the parts it depends on, and the directories and files it
 * carries with how each is to be restored (depth, replace, mode: kept
 * as given). write gives it as the xml document META-INF/dist.xml of
 * the distribution. Entries are named by their path under the
 * installation home; a station's files under "stations/<name>".
 */
package com.tridium.install.installable;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BModuleContent;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.timezone.BTimeZone;

/**
 * DistributionManifest describes a distribution file.
 */
public class DistributionManifest
{
  public static DistributionManifest make()
  {
    return new DistributionManifest();
  }

  public void setInstallableName(String v) { name = v; }
  public void setInstallableVersion(BVersion v) { version = v; }
  public void setBuildDate(BAbsTime v) { buildDate = v; }
  public void setBuildHost(String v) { buildHost = v; }
  public void setRebootRequired(boolean v) { rebootRequired = v; }
  public void setNoRunningApp(boolean v) { noRunningApp = v; }
  public void setUpdateModuleContent(BModuleContent v) { moduleContent = v; }
  public void setTargetOs(BPart v) { targetOs = v; }
  public void setHostId(String v) { hostId = v; }
  public void setNewOsTimeZone(BTimeZone v) { osTimeZone = v; }
  public void setDescription(String v) { description = v; }
  public void setIsStandalone(boolean v) { standalone = v; }

  /**
   * The platform's own bog file; replace is kept as given.
   */
  public void setPlatformBog(BIFile file, boolean replace)
  {
    platformBog = file.getFilePath();
    platformBogReplace = replace;
  }

  /**
   * Record the host and port of the daemon the distribution is for.
   */
  public void setDaemonTcpIpSettings(BDaemonSession session)
  {
    daemonHost = session.getHost();
    daemonPort = session.getPort();
  }

  public void addDependency(BDependency dep) { dependencies.add(dep); }

  public void addDir(String entryPath, boolean replace) { addDir(entryPath, -1, replace); }

  public void addDir(String entryPath, int depth, boolean replace)
  {
    dirs.add(new String[] { entryPath, String.valueOf(depth), String.valueOf(replace) });
  }

  public void addFile(String entryPath, int mode)
  {
    files.add(new String[] { entryPath, String.valueOf(mode) });
  }

////////////////////////////////////////////////////////////////
// Paths
////////////////////////////////////////////////////////////////

  /**
   * The path of a file of the installation as a "!" path: a relative
   * path is taken under the home; absolute names the path with a
   * leading "/" instead.
   */
  public FilePath getNormalFilePath(FilePath path, boolean absolute)
  {
    String names = String.join("/", path.getNames());
    return new FilePath((absolute ? "/" : "!") + names);
  }

  /**
   * The name of the zip entry of a file of the installation; with
   * absolute, with a leading "/".
   */
  public String getEntryPath(FilePath path, boolean absolute)
  {
    return (absolute ? "/" : "") + String.join("/", path.getNames());
  }

  /**
   * The name of the zip entry of a file of the named station, found
   * under its directory "stations/<name>" of the installation.
   */
  public String getEntryPath(FilePath path, String stationName, boolean absolute)
  {
    if (stationName == null) return getEntryPath(path, absolute);
    String[] names = path.getNames();
    int i = names.length > 1 && names[0].equals("stations") && names[1].equals(stationName) ? 2 : 0;
    return (absolute ? "/" : "") + "stations/" + stationName + "/" + String.join("/", Arrays.copyOfRange(names, i, names.length));
  }

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  /**
   * Write the manifest as xml; the stream is flushed, not closed.
   */
  public void write(OutputStream out)
    throws Exception
  {
    Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    w.write("<dist" + attr("name", name) + attr("version", version) + attr("buildDate", buildDate)
      + attr("buildHost", buildHost) + attr("hostId", hostId) + attr("rebootRequired", rebootRequired)
      + attr("noRunningApp", noRunningApp) + attr("standalone", standalone) + attr("description", description) + ">\n");
    if (targetOs != null) w.write("  <targetOs" + attr("part", targetOs.getPartName()) + attr("version", targetOs.getVersion()) + "/>\n");
    if (osTimeZone != null) w.write("  <osTimeZone" + attr("id", osTimeZone.encodeToString()) + "/>\n");
    if (moduleContent != null) w.write("  <moduleContent" + attr("profiles", moduleContent.getProfiles()) + "/>\n");
    if (platformBog != null) w.write("  <platformBog" + attr("path", platformBog) + attr("replace", platformBogReplace) + "/>\n");
    if (daemonHost != null) w.write("  <daemon" + attr("host", daemonHost) + attr("port", daemonPort) + "/>\n");
    for (BDependency d : dependencies)
    {
      w.write("  <dependency" + attr("part", d.getPartName()) + attr("version", d.getVersion())
        + attr("relation", d.getRelation().getTag()) + attr("type", d.getPartType()) + "/>\n");
    }
    for (String[] d : dirs) w.write("  <dir" + attr("path", d[0]) + attr("depth", d[1]) + attr("replace", d[2]) + "/>\n");
    for (String[] f : files) w.write("  <file" + attr("path", f[0]) + attr("mode", f[1]) + "/>\n");
    w.write("</dist>\n");
    w.flush();
  }

  private static String attr(String name, Object value)
  {
    if (value == null) return "";
    String s = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    return " " + name + "=\"" + s + "\"";
  }

  private String name;
  private BVersion version;
  private BAbsTime buildDate;
  private String buildHost;
  private boolean rebootRequired;
  private boolean noRunningApp;
  private boolean standalone;
  private BModuleContent moduleContent;
  private BPart targetOs;
  private String hostId;
  private BTimeZone osTimeZone;
  private String description;
  private FilePath platformBog;
  private boolean platformBogReplace;
  private String daemonHost;
  private int daemonPort;
  private final List<BDependency> dependencies = new ArrayList<>();
  private final List<String[]> dirs = new ArrayList<>();
  private final List<String[]> files = new ArrayList<>();
}
