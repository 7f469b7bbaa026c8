package com.tridium.sys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.security.TextFileSignatureVerifier;
import com.tridium.nre.security.TextFileSignatureVerifier.CommentLine;

/**
 * Lays out an installation in a temporary folder (the baja module
 * jar with its manifest, and the policy files signed with key
 * material made for it by the program's own code) and boots the
 * runtime on it, once per test VM.
 */
public final class TestHome
{
  private TestHome() {}

  public static synchronized void boot() throws Exception
  {
    if (booted) return;
    File root = Files.createTempDirectory("home").toFile();
    File home = new File(root, "home");
    File modules = new File(home, "modules");
    File policy = new File(home, "security/policy");
    modules.mkdirs();
    policy.mkdirs();
    new File(root, "user").mkdirs();

    File classes = new File(Nre.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(modules, "baja-rt.jar"))))
    {
      addTree(jar, classes, "");
    }
    Files.writeString(new File(policy, "java.security").toPath(), "security.provider.1=SUN\n");
    Files.writeString(new File(policy, "java.policy").toPath(), "grant { permission java.security.AllPermission; };\n");

    System.setProperty("niagara.home", home.getPath());
    System.setProperty("niagara.user.home", new File(root, "user").getPath());
    System.setProperty("niagara.km.dir", new File(root, "km").getPath());
    SecurityInitializer security = SecurityInitializer.getInstance();
    security.initSecurityInfo(false);
    TextFileSignatureVerifier.signFile(new File(policy, "java.security").getPath(), CommentLine.SECURITY, security.getSecurityInfoProvider());
    TextFileSignatureVerifier.signFile(new File(policy, "java.policy").getPath(), CommentLine.POLICY, security.getSecurityInfoProvider());

    if (!Nre.boot()) throw new IllegalStateException("boot failed");
    booted = true;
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
      jar.putNextEntry(new JarEntry(prefix + f.getName()));
      try (InputStream in = new java.io.FileInputStream(f)) { in.transferTo(jar); }
    }
  }

  private static boolean booted;
}
