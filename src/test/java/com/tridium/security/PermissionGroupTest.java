/*
 * Writes a jar holding only a META-INF/module.xml that requests permission groups. The module
 * manager then makes a module from that jar while a handler collects the messages logged to the
 * permissions logger, and the test checks which groups were kept. Of the seven entries, only the
 * first network request and the optional logging request survive, and each of the five others is
 * expected to log one message. A second test builds a network group and a URL whitelist straight
 * from values that have spaces after their commas.
 */
package com.tridium.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketPermission;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;
import com.tridium.sys.module.NModule;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The permission groups a module requests in its module.xml are read
 * when the module is made, as at boot; requests that cannot be granted
 * are logged and skipped.
 */
public class PermissionGroupTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  /**
   * The module is named perms, which becomes the prefix of each purpose key, as in perms:mail. The
   * first request gives hosts, comma-separated ports and a client type. The optional group is
   * written as lowercase logging. The later entries each have one fault: an unregistered type, a
   * missing purposeKey, a repeated parameter, or an unknown element.
   */
  private static final String MANIFEST =
    "<module name=\"perms\" vendor=\"test\" vendorVersion=\"1.0\">\n" +
    " <niagara-permission-groups>\n" +
    "  <req-permission><name>NETWORK_COMMUNICATION</name><purposeKey>mail</purposeKey>\n" +
    "   <parameters><parameter name=\"hosts\" value=\"localhost\"/><parameter name=\"ports\" value=\"25,465\"/>\n" +
    "    <parameter name=\"type\" value=\"client\"/></parameters></req-permission>\n" +
    "  <opt-permission><name>logging</name><purposeKey>levels</purposeKey></opt-permission>\n" +
    "  <req-permission><name>MBEAN_PERMISSION</name><purposeKey>jmx</purposeKey>\n" +
    "   <parameters><parameter name=\"type\" value=\"server\"/></parameters></req-permission>\n" +
    "  <req-permission><name>TELEPORT</name><purposeKey>far</purposeKey></req-permission>\n" +
    "  <req-permission><name>UI</name></req-permission>\n" +
    "  <req-permission><name>NETWORK_COMMUNICATION</name><purposeKey>twice</purposeKey>\n" +
    "   <parameters><parameter name=\"hosts\" value=\"a\"/><parameter name=\"hosts\" value=\"b\"/></parameters></req-permission>\n" +
    "  <grant-everything/>\n" +
    " </niagara-permission-groups>\n" +
    "</module>\n";

  @Test
  public void moduleRequestsAreReadAndBadOnesLogged() throws Exception
  {
    // Only the manifest entry goes into the jar, and the try block closes the stream so the jar is
    // complete before the module is made from it.
    File jar = new File(Files.createTempDirectory("perms").toFile(), "perms-rt.jar");
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
    {
      out.putNextEntry(new JarEntry("META-INF/module.xml"));
      out.write(MANIFEST.getBytes(StandardCharsets.UTF_8));
    }

    List<String> warnings = new ArrayList<>();
    Handler h = new Handler()
    {
      public void publish(LogRecord r) { warnings.add(r.getMessage()); }
      public void flush() {}
      public void close() {}
    };
    // The handler is attached before makeModule and removed in finally, so only messages logged
    // while the module is made are counted, and a failure does not leave it attached.
    Logger log = Logger.getLogger("security.niagaraPolicy.permissions");
    log.addHandler(h);
    NModule m;
    try
    {
      m = Nre.getModuleManager().makeModule(jar);
    }
    finally
    {
      log.removeHandler(h);
    }

    Map<String, NiagaraPermissionGroup> groups = new HashMap<>();
    for (NiagaraPermissionGroup g : m.getRequestedNiagaraPermissions())
      groups.put(g.getType(), g);
    // The first network group and the logging group remain; every other entry is dropped.
    assertEquals(2, groups.size(), groups.keySet().toString());
    assertTrue(m.hasRequestedPermissions());

    NiagaraPermissionGroup net = groups.get("NETWORK_COMMUNICATION");
    assertEquals("perms:mail", net.getPurpose());
    assertTrue(net.getFlags().contains(NiagaraPermissionGroup.Flags.REQUIRED));
    // Ports 25 and 465 with type client give connect to localhost on those ports, but not accept,
    // and not another port such as 26.
    assertTrue(net.getImpliedPermissions().stream().anyMatch(p -> p.implies(new SocketPermission("localhost:465", "connect"))));
    assertFalse(net.getImpliedPermissions().stream().anyMatch(p -> p.implies(new SocketPermission("localhost:25", "accept"))));
    assertFalse(net.getImpliedPermissions().stream().anyMatch(p -> p.implies(new SocketPermission("localhost:26", "connect"))));
    // An opt-permission carries no REQUIRED flag.
    assertFalse(groups.get("LOGGING").getFlags().contains(NiagaraPermissionGroup.Flags.REQUIRED));

    String all = String.join("\n", warnings);
    // One message for each of the five bad entries, so any extra warning breaks the count.
    assertEquals(5, warnings.size(), all);
    assertTrue(all.contains("Unrecognized element <grant-everything>"), all);
    assertTrue(all.contains("requires signature but the module (perms) is not signed"), all);
    assertTrue(all.contains("Unregistered Niagara permission group type <TELEPORT>"), all);
    assertTrue(all.contains("Missing element <purposeKey> for permission group <UI>"), all);
    assertTrue(all.contains("Duplicate parameter <hosts>"), all);
  }

  @Test
  public void listsWithSpacesAfterTheCommas() throws Exception
  {
    Map<String, String> params = new HashMap<>();
    params.put("hosts", "localhost, 127.0.0.1");
    params.put("ports", "25, 465");
    NiagaraPermissionGroup net = new NetworkCommunicationPermissionGroup("mail",
      EnumSet.noneOf(NiagaraPermissionGroup.Flags.class), params);
    assertTrue(net.getImpliedPermissions().stream().anyMatch(p -> p.implies(new SocketPermission("127.0.0.1:465", "connect"))));

    // The listed domain matches a URL on its www subdomain but not an unrelated host.
    UrlWhitelist list = new UrlWhitelist("example.org", " ");
    assertTrue(list.test("https://www.example.org/a"));
    assertFalse(list.test("https://other.test/a"));
  }
}
