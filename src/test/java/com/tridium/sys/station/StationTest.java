/*
 * Boots the runtime once, writes station config.bog files with ValueDocEncoder or as raw text, and
 * starts them through Station.main. The demo station is started at most once and shared by two
 * tests. It holds two BTickers linked from out to in, plus two services, one of which needs an
 * unlicensed feature. The tests check links, timers, saving, ord resolution and service lookup on
 * it. Another station is started in a child VM from hand-written XML. Two further cases check that
 * a missing config or a non-station root leaves the running station as it was.
 */
package com.tridium.sys.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;
import com.tridium.util.CommandLineArguments;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A station loaded from a config.bog runs its links and timers and
 * saves its changed tree; Station.main is called behind the licence
 * check, on a booted runtime.
 */
public class StationTest
{
  /** A component with a value, an input, and a tick fired by a timer. */
  public static class BTicker
    extends BComponent
  {
    /**
     * Three int properties read and written with getInt and setInt; a link copies one ticker's out
     * into another's in.
     */
    public static final Property out = newProperty(0, 0, null);
    public static final Property in = newProperty(0, 0, null);
    public static final Property ticks = newProperty(0, 0, null);
    /**
     * The tick action, fired by the timer started in started(), is handled by doTick, which adds
     * one to ticks.
     */
    public static final Action tick = newAction(0, null);

    public void doTick()
    {
      setInt(ticks, getInt(ticks) + 1);
    }

    public void started()
    {
      // Fires tick every 20 ms while the component runs; the ticket is kept so stopped() can
      // cancel it.
      ticket = Clock.schedulePeriodically(this, BRelTime.make(20), tick, null);
    }

    public void stopped()
    {
      // The null check covers a stop with no earlier start.
      if (ticket != null) ticket.cancel();
    }

    private Clock.Ticket ticket;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTicker.class);
  }

  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  @AfterAll
  public static void stop()
  {
    // Stops the station that the demo tests started, so it does not keep running after this class.
    Station.stop();
  }

  /** A service found by its type; it counts its starts. */
  public static class BTestService
    extends BAbstractService
  {
    public void serviceStarted()
    {
      // Counted so the tests can show the plain service started exactly once and the licensed one
      // never.
      ++starts;
    }

    int starts;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestService.class);
  }

  /** A service that needs a licence feature nobody has. */
  public static class BLicensedService
    extends BTestService
  {
    public Feature getLicenseFeature()
    {
      // No licence is laid out, so this feature is not granted; the tests expect this service to
      // be in fault with no start.
      return Sys.getLicenseManager().getFeature("tridium", "test");
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLicensedService.class);
  }

  /**
   * Write the config.bog of station "demo" and start it, once.
   */
  private static synchronized void startDemo() throws Exception
  {
    // A set Station.station means the demo already runs; both tests that use it call this, in
    // either order.
    if (Station.station != null) return;
    BStation root = new BStation();
    BFolder folder = new BFolder();
    root.add("folder", folder);
    BTicker a = new BTicker();
    a.setInt(BTicker.out, 7);
    BTicker b = new BTicker();
    folder.add("a", a);
    folder.add("b", b);
    b.add("note", BString.make("hello"));
    // b's in follows a's out through this link, so it reads 7 once the station runs.
    b.add("link", new BLink(BOrd.make("slot:/folder/a"), "out", "in", true));
    BFolder services = new BFolder();
    root.add("services", services);
    services.add("test", new BTestService());
    services.add("licensed", new BLicensedService());

    // The path comes from the station name, and its parent folder may not exist yet.
    File file = Station.getConfigFile("demo");
    file.getParentFile().mkdirs();
    new ValueDocEncoder(file).encodeDocument(root);
    // Station.main loads the file just written and starts the station, which sets Station.station.
    Station.main(new String[] { "demo" });
  }

  @Test
  public void stationLoadsRunsAndSaves() throws Exception
  {
    startDemo();
    File file = Station.getConfigFile("demo");
    BStation station = Station.station;
    assertNotNull(station);
    assertSame(station, Sys.getStation());
    assertTrue(Station.atSteadyState);
    assertEquals("demo", station.getStationName());
    assertEquals("station", station.getComponentSpace().getNavName());

    BTicker a2 = (BTicker)station.get("folder").asComponent().get("a");
    BTicker b2 = (BTicker)station.get("folder").asComponent().get("b");
    assertTrue(b2.isRunning());
    assertEquals(7, b2.getInt(BTicker.in));
    assertEquals(BString.make("hello"), b2.get("note"));
    a2.setInt(BTicker.out, 9);
    // The new value of a's out is seen in b's in straight after the set, with no wait.
    assertEquals(9, b2.getInt(BTicker.in));

    long end = System.currentTimeMillis() + 5000;
    while (a2.getInt(BTicker.ticks) < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
    assertTrue(a2.getInt(BTicker.ticks) >= 2, "timer fired " + a2.getInt(BTicker.ticks));

    b2.set("note", BString.make("changed"));
    station.save();
    // save leaves no .tmp file beside config.bog once it returns.
    assertFalse(new File(file.getPath() + ".tmp").exists());

    // Decoding the saved file shows the edited note, the out value 9 set above, and the link kept
    // with its target slot.
    BStation saved = (BStation)new ValueDocDecoder(file).decodeDocument();
    BComponent savedFolder = saved.get("folder").asComponent();
    BTicker savedB = (BTicker)savedFolder.get("b");
    assertEquals(BString.make("changed"), savedB.get("note"));
    assertEquals(9, ((BTicker)savedFolder.get("a")).getInt(BTicker.out));
    assertEquals("in", ((BLink)savedB.get("link")).getTargetSlotName());
  }

  @Test
  public void stationOrdsAndServicesResolve() throws Exception
  {
    startDemo();
    BComponent folder = Station.station.get("folder").asComponent();
    assertSame(folder.get("a"), BOrd.make("station:|slot:/folder/a").get());
    assertSame(folder, BOrd.make("local:|station:|slot:/folder").get());
    assertSame(folder.get("b"), BOrd.make("slot:/folder/b").get(folder));
    // normalize drops the slot:/x step that sits between local: and station:.
    assertEquals(BOrd.make("local:|station:|slot:/folder/a"), BOrd.make("local:|slot:/x|station:|slot:/folder/a").normalize());
    assertThrows(UnresolvedException.class, () -> BOrd.make("station:|slot:/folder/nothing").get());

    BComponent services = Station.station.get("services").asComponent();
    BTestService test = (BTestService)services.get("test");
    // service: followed by a type spec finds the running service of that type.
    assertSame(test, BOrd.make("service:" + BTestService.TYPE).get());
    assertEquals(1, test.starts);
    assertTrue(test.isOperational());

    BLicensedService licensed = (BLicensedService)BOrd.make("service:" + BLicensedService.TYPE).get();
    assertSame(services.get("licensed"), licensed);
    assertEquals(0, licensed.starts);
    // The status is given as the failure message, so a wrong status shows in the report.
    assertTrue(licensed.isFault(), String.valueOf(licensed.getStatus()));
    assertThrows(UnresolvedException.class, () -> BOrd.make("service:baja:Nothing").get());
  }

  /**
   * In a new VM: boot as "nre com.tridium.sys.station.Station name"
   * does, then start the station and say what runs.
   */
  public static class Start
  {
    public static void main(String[] args) throws Exception
    {
      // Nre.args is set as the launcher would set it for "Station name", before boot.
      Nre.args = new CommandLineArguments(new String[] { Station.class.getName(), args[0] });
      Nre.boot();
      Station.main(args);
      BComponent services = Station.station.get("Services").asComponent();
      for (BComponent service : services.getChildComponents())
        System.out.println("running " + service.getType() + " " + service.isRunning());
      System.out.println("in " + BOrd.make("station:|slot:/Drivers/b").get().asComponent().get("in"));
      // Exits 0 only when the station has reached steady state; the calling test expects 0.
      System.exit(Station.atSteadyState ? 0 : 1);
    }
  }

  @Test
  public void stationStartsInANewVmFromAConfigBogWrittenAsText() throws Exception
  {
    File file = Station.getConfigFile("text");
    file.getParentFile().mkdirs();
    // Services holds the user, category and authentication services. Under Drivers, b links from
    // a's out into its in, so b's in reads 7 once the station runs.
    Files.writeString(file.toPath(), "<valueDoc version=\"1.0\">\n"
      + "<p t=\"baja:Station\">\n"
      + "  <p n=\"Services\" t=\"baja:Folder\">\n"
      + "    <p n=\"UserService\" t=\"baja:UserService\"><p n=\"admin\" t=\"baja:User\"/></p>\n"
      + "    <p n=\"CategoryService\" t=\"baja:CategoryService\"/>\n"
      + "    <p n=\"AuthenticationService\" t=\"baja:AuthenticationService\"/>\n"
      + "  </p>\n"
      + "  <p n=\"Drivers\" t=\"baja:UnrestrictedFolder\">\n"
      + "    <p n=\"a\" t=\"baja:Component\"><p n=\"out\" t=\"baja:Double\" v=\"7\"/></p>\n"
      + "    <p n=\"b\" t=\"baja:Component\"><p n=\"in\" t=\"baja:Double\" v=\"0\"/>\n"
      + "      <p n=\"link\" t=\"baja:Link\"><p n=\"sourceOrd\" v=\"slot:/Drivers/a\"/>"
      + "<p n=\"sourceSlotName\" v=\"out\"/><p n=\"targetSlotName\" v=\"in\"/></p></p>\n"
      + "  </p>\n"
      + "</p>\n"
      + "</valueDoc>\n");
    // Runs Start.main in a child VM on the same home with the name text, so it loads the file just
    // written.
    TestHome.Run r = TestHome.run(Start.class, "text");
    assertEquals(0, r.exit, r.out);
    for (String type : new String[] { "UserService", "CategoryService", "AuthenticationService" })
      assertTrue(r.out.contains("running baja:" + type + " true"), r.out);
    assertTrue(r.out.contains("in 7"), r.out);
  }

  @Test
  public void stationWithoutConfigSaysSoAndDoesNotStart() throws Exception
  {
    BStation running = Station.station;
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped for a buffer to catch Station.main's message, and it is restored in
    // finally even if main throws.
    System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
    try
    {
      Station.main(new String[] { "nothing" });
    }
    finally
    {
      System.setOut(old);
    }
    assertTrue(buf.toString(StandardCharsets.UTF_8).contains("no config.bog"), buf.toString(StandardCharsets.UTF_8));
    assertSame(running, Station.station);
    // Station.main creates no config.bog for the missing station.
    assertFalse(Station.getConfigFile("nothing").exists());
  }

  @Test
  public void rootThatIsNoStationFails() throws Exception
  {
    File file = Station.getConfigFile("plain");
    file.getParentFile().mkdirs();
    new ValueDocEncoder(file).encodeDocument(new BFolder());
    BStation running = Station.station;
    // A BFolder root makes Station.main throw with "is not a station", and any running station
    // stays in place.
    Exception e = assertThrows(Exception.class, () -> Station.main(new String[] { "plain" }));
    assertTrue(e.getMessage().contains("is not a station"), e.getMessage());
    assertSame(running, Station.station);
  }
}
