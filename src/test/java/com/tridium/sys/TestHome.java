package com.tridium.sys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.security.TextFileSignatureVerifier;
import com.tridium.nre.security.TextFileSignatureVerifier.CommentLine;

/**
 * Lays out an installation in a temporary folder as the build does
 * (the baja module jar, with the test classes and the types of
 * META-INF/test-types.xml in its manifest, the lib files of src/main/home, its policy files signed with
 * key material made for it by the program's own code), once per test
 * VM; boots the runtime on it, or runs the launcher (or a class's main) on it in a new VM.
 */
public final class TestHome
{
  private TestHome() {}

  /**
   * Lay out the home and set the system properties that name it.
   */
  public static synchronized File layout() throws Exception
  {
    if (home != null) return home;
    File root = Files.createTempDirectory("home").toFile();
    File h = new File(root, "home");
    File modules = new File(h, "modules");
    File policy = new File(h, "security/policy");
    modules.mkdirs();
    policy.mkdirs();
    user = new File(root, "user");
    user.mkdirs();
    km = new File(root, "km");

    File classes = new File(Nre.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(modules, "baja-rt.jar"))))
    {
      addTree(jar, classes, "");
      addTree(jar, new File(TestHome.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "");
    }
    File templates = new File(classes, "../../src/main/home/security/policy");
    for (String name : new String[] { "java.security", "java.policy" })
      Files.copy(new File(templates, name).toPath(), new File(policy, name).toPath());
    File lib = new File(h, "lib");
    lib.mkdirs();
    for (File f : new File(classes, "../../src/main/home/lib").listFiles())
      Files.copy(f.toPath(), new File(lib, f.getName()).toPath());

    System.setProperty("niagara.home", h.getPath());
    System.setProperty("niagara.user.home", user.getPath());
    System.setProperty("niagara.km.dir", km.getPath());
    SecurityInitializer security = SecurityInitializer.getInstance();
    security.initSecurityInfo(false);
    TextFileSignatureVerifier.signFile(new File(policy, "java.security").getPath(), CommentLine.SECURITY, security.getSecurityInfoProvider());
    TextFileSignatureVerifier.signFile(new File(policy, "java.policy").getPath(), CommentLine.POLICY, security.getSecurityInfoProvider());
    home = h;
    return home;
  }

  /**
   * Boot the runtime in this VM.
   */
  public static synchronized void boot() throws Exception
  {
    layout();
    if (booted) return;
    if (!Nre.boot()) throw new IllegalStateException("boot failed");
    booted = true;
  }

  /**
   * Boot, and give this VM a station home ("^") as a running station
   * has, in a temporary folder.
   */
  public static synchronized File bootWithStationHome() throws Exception
  {
    boot();
    if (Nre.stationHome == null)
      Nre.stationHome = Files.createTempDirectory("station").toFile();
    return Nre.stationHome;
  }

  /**
   * The exit code and output of the launcher run in a new VM.
   */
  public static final class Run
  {
    public int exit;
    public String out;
  }

  /**
   * Run "nre args" in a new VM on the home, with the key material dir.
   */
  public static Run nre(File kmDir, String... args) throws Exception
  {
    return nre(layout(), kmDir, args);
  }

  /**
   * Run "nre args" in a new VM on another home.
   */
  public static Run nre(File niagaraHome, File kmDir, String... args) throws Exception
  {
    return run(niagaraHome, kmDir, Nre.class, args);
  }

  /**
   * Run a class's main in a new VM on the home, as "nre" runs it
   * once past the licence check (a test's main that boots first).
   */
  public static Run run(Class<?> main, String... args) throws Exception
  {
    return run(layout(), km, main, args);
  }

  private static Run run(File niagaraHome, File kmDir, Class<?> main, String... args) throws Exception
  {
    layout();
    List<String> cmd = new ArrayList<>(Arrays.asList(
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"),
      "-Dniagara.home=" + niagaraHome, "-Dniagara.user.home=" + user, "-Dniagara.km.dir=" + kmDir,
      main.getName()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    Run r = new Run();
    r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
    r.exit = p.exitValue();
    return r;
  }

  public static Run nre(String... args) throws Exception
  {
    layout();
    return nre(km, args);
  }

  private static void addTree(JarOutputStream jar, File dir, String prefix) throws Exception
  {
    for (File f : dir.listFiles())
    {
      if (f.isDirectory())
      {
        addTree(jar, f, prefix + f.getName() + "/");
        continue;
      }
      if (f.getName().equals(TEST_TYPES)) continue;
      jar.putNextEntry(new JarEntry(prefix + f.getName()));
      if (prefix.equals("META-INF/") && f.getName().equals("module.xml"))
      {
        // the types the tests declare join the manifest, as a module's own would
        String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream test = TestHome.class.getResourceAsStream("/META-INF/" + TEST_TYPES);
        if (test != null) xml = xml.replace("</module>", new String(test.readAllBytes(), StandardCharsets.UTF_8) + "</module>");
        jar.write(xml.getBytes(StandardCharsets.UTF_8));
        continue;
      }
      try (InputStream in = new FileInputStream(f)) { in.transferTo(jar); }
    }
  }

  /** Test resource with the type lines the tests add to the manifest. */
  private static final String TEST_TYPES = "test-types.xml";

  private static File home;
  private static File user;
  private static File km;
  private static boolean booted;
}
