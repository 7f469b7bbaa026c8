/*
 * Runs the launcher in a child VM through TestHome for each option, then checks the exit code and
 * the combined stdout and stderr text. The home is laid out once per test VM and shared by these
 * runs. The last two tests point the launcher at another key material directory, or at a copied
 * home, to check that the policy files are verified and that the km option signs them.
 */
package com.tridium.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.sys.TestHome.Run;

import org.junit.jupiter.api.Test;

/**
 * The launcher's options, each run in a new VM on a laid-out home.
 */
public class NreLauncherTest
{
  @Test
  public void noArgumentsPrintsTheUsage() throws Exception
  {
    Run r = TestHome.nre();
    // With no arguments the usage line is expected in the output; the exit code is not checked
    // here.
    assertTrue(r.out.contains("nre [options] <class> [args]"), r.out);
  }

  @Test
  public void versionBootsAndPrintsBaja() throws Exception
  {
    Run r = TestHome.nre("-version");
    assertEquals(0, r.exit, r.out);
    // Version output is expected to name the home, the host id and the 4.0.0 vendor version
    // together.
    assertTrue(r.out.contains("niagara.home:") && r.out.contains("nre.hostId:") && r.out.contains("nre.vendorVersion: 4.0.0"), r.out);
  }

  @Test
  public void modulesAreListedAndFiltered() throws Exception
  {
    assertTrue(TestHome.nre("-modules").out.contains("baja-rt  baja  4.0.0"));
    // A pattern after the colon filters by module name: baj* keeps baja-rt, while nothing* leaves
    // it out.
    assertTrue(TestHome.nre("-modules:baj*").out.contains("baja-rt"));
    assertFalse(TestHome.nre("-modules:nothing*").out.contains("baja-rt"));
  }

  @Test
  public void hostIdIsPrinted() throws Exception
  {
    // (?s) lets .* cross line breaks, so the HostId line may appear anywhere in the output.
    assertTrue(TestHome.nre("-hostid").out.matches("(?s).*HostId: Host-[0-9A-F-]+.*"));
  }

  @Test
  public void licencesShowNoneValid() throws Exception
  {
    Run r = TestHome.nre("-licenses");
    // The laid-out home carries no licence, so both the certificate and feature sections read
    // none.
    assertTrue(r.out.contains("Certificates\n  none") && r.out.contains("Features\n  none"), r.out);
  }

  @Test
  public void propsHeapAndRegistry() throws Exception
  {
    assertTrue(TestHome.nre("-props").out.contains("niagara.home = "));
    assertTrue(TestHome.nre("-testheap").out.contains("Alloc 999MB"));
    // Only a zero exit code is checked for -buildreg.
    assertEquals(0, TestHome.nre("-buildreg").exit);
  }

  @Test
  public void aClassStopsAtTheLicenceCheck() throws Exception
  {
    // Naming a class, here with a French locale, is expected to boot and then stop at the licence
    // check with exit code 253. A module prefix that does not exist is expected to exit with 249.
    Run r = TestHome.nre("-locale:fr_FR", "javax.baja.sys.Sys");
    assertEquals(253, r.exit, r.out);
    assertTrue(r.out.contains("FeatureNotLicensedException"), r.out);
    Run missing = TestHome.nre("nomodule:Foo");
    assertEquals(249, missing.exit);
    assertTrue(missing.out.contains("FATAL: Module not found: nomodule"), missing.out);
  }

  @Test
  public void watchNeedsADeveloperLicence() throws Exception
  {
    assertTrue(TestHome.nre("-watch").out.contains("A developer license is required"));
  }

  @Test
  public void aModifiedPolicyFileStopsTheBoot() throws Exception
  {
    // The otherKm directory beside the home is not the one used to sign its policy files, so their
    // verification fails and boot stops.
    Run r = TestHome.nre(new java.io.File(TestHome.layout().getParentFile(), "otherKm"), "-version");
    assertTrue(r.out.contains("Security file verification failed"), r.out);
  }

  @Test
  public void kmSignsThePolicyFilesWithTheInstallationsKeyMaterial() throws Exception
  {
    // Copies the signed policy files and the baja module into a new home, then runs km on it with
    // a different key material directory.
    java.io.File copy = java.nio.file.Files.createTempDirectory("kmhome").toFile();
    java.io.File policy = new java.io.File(copy, "security/policy");
    policy.mkdirs();
    java.io.File src = new java.io.File(TestHome.layout(), "security/policy");
    for (String name : new String[] { "java.security", "java.policy" })
      java.nio.file.Files.copy(new java.io.File(src, name).toPath(), new java.io.File(policy, name).toPath());
    new java.io.File(copy, "modules").mkdirs();
    java.nio.file.Files.copy(new java.io.File(TestHome.layout(), "modules/baja-rt.jar").toPath(), new java.io.File(copy, "modules/baja-rt.jar").toPath());
    java.io.File etc = new java.io.File("/etc/niagara");

    // km with no further arguments is rejected. After "set up" exits 0, -version boots on the
    // copy, so its policy files now verify against that key material.
    assertTrue(TestHome.nre(copy, etc, "-km").out.contains("invalid parameters for km"));
    assertEquals(0, TestHome.nre(copy, etc, "-km", "set", "up").exit);
    Run r = TestHome.nre(copy, etc, "-version");
    assertEquals(0, r.exit, r.out);
    assertTrue(r.out.contains("nre.vendorVersion: 4.0.0"), r.out);
  }
}
