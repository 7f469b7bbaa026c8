/*
 * Boots a test home once, then writes a small tagged component tree into the config file of a
 * station named "neql" and starts that station the first time a test needs it. The tests resolve
 * "station:|slot:|neql:" ords under a null context or an operator context, and compare the names
 * of the components found. The operator context cannot see the vav box. The last test runs NEQL
 * predicates straight against a detached component, with no station.
 */
package javax.baja.neql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import com.tridium.sys.TestHome;
import com.tridium.sys.station.Station;

import javax.baja.category.BCategoryMask;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.query.BQueryResult;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelation;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.tag.Entity;
import javax.baja.user.BUser;
import javax.baja.util.CloseableIterator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * NEQL queries find the tagged components of a running station
 * through the "neql:" scheme, and test entities as predicates.
 */
public class NeqlQueryTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  @AfterAll
  public static void stop()
  {
    // Stops the shared station after every test in the class has run, so the next class can boot
    // its own.
    Station.stop();
  }

  /** A component with the tags given as name, value pairs. */
  private static BComponent tagged(Object... tags)
  {
    // Tags are read from the name and value pairs in order, so an odd count of arguments fails on
    // the missing value.
    BComponent c = new BComponent();
    for (int i = 0; i < tags.length; i += 2)
      c.add(SlotPath.escape((String)tags[i]), (BValue)tags[i + 1], Flags.METADATA);
    return c;
  }

  private static BRelation relation(String id, String ord)
  {
    BRelation r = new BRelation();
    r.setRelationId(id);
    r.setEndpointOrd(BOrd.make(ord));
    return r;
  }

  /**
   * Start station "neql": a site, two air handlers related to it
   * (one holding a point), and a box the test user may not read.
   */
  private static synchronized void startStation() throws Exception
  {
    // Every test calls this, so the guard and the synchronized modifier make sure the station is
    // built and started only once per run.
    if (Station.station != null) return;
    BStation root = new BStation();
    root.add("site", tagged("hs:site", BMarker.MARKER, "dis", BString.make("Main")));
    BComponent ahu1 = tagged("hs:equip", BMarker.MARKER, "hs:ahu", BMarker.MARKER, "hs:temp", BDouble.make(75));
    ahu1.add("siteRef", relation("hs:siteRef", "slot:/site"));
    ahu1.add("point", tagged("hs:point", BMarker.MARKER, "hs:temp", BInteger.make(71)));
    root.add("ahu1", ahu1);
    BComponent ahu2 = tagged("hs:equip", BMarker.MARKER, "hs:ahu", BMarker.MARKER, "hs:temp", BInteger.make(65));
    ahu2.add("siteRef", relation("hs:siteRef", "slot:/site"));
    root.add("ahu2", ahu2);
    root.add("vav", tagged("hs:equip", BMarker.MARKER, "hs:temp", BDouble.make(80)));
    // The tree is written as the station's config file first, because Station.main loads the
    // station by name from that file.
    File file = Station.getConfigFile("neql");
    file.getParentFile().mkdirs();
    new ValueDocEncoder(file).encodeDocument(root);
    Station.main(new String[] { "neql" });

    BStation station = Station.station;
    // Masks are set on the running station rather than written into the file. The vav mask is one
    // the operator context cannot read, which is why vav drops out of the operator queries below.
    station.setCategoryMask((BCategoryMask)BCategoryMask.NULL.decodeFromString("2"), null);
    ((BComponent)station.get("vav")).setCategoryMask((BCategoryMask)BCategoryMask.NULL.decodeFromString("4"), null);
  }

  /** A user who may read category 1 only. */
  private static Context operator()
  {
    BUser user = new BUser();
    user.setPermissions(BPermissionsMap.make(new BPermissions[] { BPermissions.operatorRead }));
    return new BasicContext(user, "en");
  }

  /** The names of the components the ord's query finds. */
  private static Set<String> query(String ord, Context cx) throws Exception
  {
    // The ord resolves with no base object, and the context decides what the query may see.
    BQueryResult result = (BQueryResult)BOrd.make(ord).resolve(null, cx).get();
    // A TreeSet drops duplicate names, and Set equality ignores order, so the assertions compare
    // only membership.
    Set<String> names = new TreeSet<>();
    // The iterator is closed by try-with-resources even if a cast fails part way.
    try (CloseableIterator<Entity> it = result.getResults())
    {
      while (it.hasNext()) names.add(((BComponent)it.next()).getName());
    }
    return names;
  }

  @Test
  public void stationQueriesReturnTheMatchingComponents() throws Exception
  {
    startStation();
    Context op = operator();
    // With no user, all three equip components match, vav included.
    assertEquals(Set.of("ahu1", "ahu2", "vav"), query("station:|slot:/|neql:hs:equip", null));
    assertEquals(Set.of("ahu1", "ahu2"), query("station:|slot:/|neql:hs:equip", op));
    // ahu1 reads 75 and ahu2 reads 65, so only ahu1 passes > 70. The point has hs:temp 71, but it
    // has no hs:equip tag.
    assertEquals(Set.of("ahu1"), query("station:|slot:/|neql:hs:equip and hs:temp > 70", op));
    assertEquals(Set.of("ahu1", "ahu2", "site"), query("station:|slot:/|neql:hs:ahu or hs:site", op));
    assertEquals(Set.of("vav"), query("station:|slot:/|neql:hs:equip and not hs:ahu", null));
    // like matches the whole value against the pattern, so "Main" matches "M.*".
    assertEquals(Set.of("site"), query("station:|slot:/|neql:dis like \"M.*\"", op));
    // The arrow follows each hs:siteRef relation to its endpoint and tests hs:site there, so the
    // two air handlers pointing at site match.
    assertEquals(Set.of("ahu1", "ahu2"), query("station:|slot:/|neql:hs:siteRef->hs:site", op));
    // The namespace step lets the bare names equip and temp mean hs:equip and hs:temp. Only ahu2,
    // at 65, is under 70.
    assertEquals(Set.of("ahu2"), query("station:|slot:/|namespace:hs|neql:equip and temp < 70", op));
    // Without a namespace, a bare name matches no tag.
    assertEquals(Set.of(), query("station:|slot:/|neql:equip", op));
  }

  @Test
  public void scopesBelowTheRootAndTraversals() throws Exception
  {
    startStation();
    Context op = operator();
    // The scope component itself is not a result: ahu1 also has hs:temp, yet only its child point
    // is found.
    assertEquals(Set.of("point"), query("station:|slot:/ahu1|neql:hs:temp", op));
    // Traversing the relation backwards from site finds the components whose hs:siteRef points at
    // it.
    assertEquals(Set.of("ahu1", "ahu2"), query("station:|slot:/site|neql:traverse hs:siteRef <-", op));
    assertEquals(Set.of("ahu1"), query("station:|slot:/site|neql:traverse hs:siteRef <- where hs:temp > 70", op));
    assertEquals(Set.of("site"), query("station:|slot:/ahu2|neql:traverse hs:siteRef ->", op));
    // The operator cannot read vav, so the scope ord itself fails to resolve.
    assertThrows(UnresolvedException.class, () -> query("station:|slot:/vav|neql:hs:temp", op));
  }

  @Test
  public void predicatesTestEntitiesAsTheQuerySays()
  {
    BComponent c = tagged("hs:equip", BMarker.MARKER, "hs:temp", BDouble.make(72.5), "dis", BString.make("AHU-1"),
      "on", BBoolean.TRUE);
    c.add(SlotPath.escape("hs:site"), BMarker.MARKER);
    assertTrue(NeqlEntityEvaluator.makePredicate("hs:equip and hs:temp > 70").test(c));
    assertFalse(NeqlEntityEvaluator.makePredicate("hs:equip and hs:temp > 73").test(c));
    // The value 72.5 meets >= 72.5, is below 73 and differs from 72, so all three terms hold.
    assertTrue(NeqlEntityEvaluator.makePredicate("hs:temp >= 72.5 and hs:temp < 73 and hs:temp != 72").test(c));
    assertTrue(NeqlEntityEvaluator.makePredicate("dis like \"AHU-.*\"").test(c));
    // "AHU-1" does not match all of "AHU", so like fails even though the text starts with it.
    assertFalse(NeqlEntityEvaluator.makePredicate("dis like \"AHU\"").test(c));
    // A boolean compares equal to the string "true", and "AHU-1" sorts after "AHU" as a string.
    assertTrue(NeqlEntityEvaluator.makePredicate("on = \"true\" and dis > \"AHU\"").test(c));
    // Every term is false: the tag exists, a marker is not equal to 1, and the unflagged hs:site
    // slot is not seen.
    assertFalse(NeqlEntityEvaluator.makePredicate("not hs:equip or hs:equip = 1 or hs:site").test(c));
    // Comparing a number with a string is false, and a missing tag is not equal even to itself.
    assertFalse(NeqlEntityEvaluator.makePredicate("hs:temp > \"70\" or hs:nothing = hs:nothing").test(c));
    // A namespace facet in the context has the same effect on bare names as the namespace step in
    // an ord.
    Predicate<Entity> inHs = NeqlEntityEvaluator.makePredicate("equip and temp = 72.5",
      new BasicContext(null, BFacets.make("namespace", "hs")));
    assertTrue(inHs.test(c));
    assertFalse(NeqlEntityEvaluator.makePredicate("equip").test(c));
  }
}
