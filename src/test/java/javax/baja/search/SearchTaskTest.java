/*
 * Each test mounts a fresh tree holding a job service, a search service and a site, runs
 * BSearchTask on it, and waits for the job to finish. The site holds three components tagged
 * hs:equip, one untagged component and a string property. Results are read back from the task's
 * result children by display name, so the tests can check the ords, types, counts and limit flag.
 * Some tests also check errors raised while the task is built, by their lexicon keys, before
 * anything is submitted.
 */
package javax.baja.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import com.tridium.sys.TestHome;

import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A search task runs its query over the scopes of a component tree
 * and keeps the components found as results, up to the search
 * service's limit; queries and scopes it cannot run are refused.
 */
public class SearchTaskTest
{
  @BeforeEach
  public void mount() throws Exception
  {
    // Each test builds its own tree, so service settings changed by one test do not leak into the
    // next.
    TestHome.boot();
    root = new BComponent();
    service = new BSearchService();
    root.add("jobs", new BJobService());
    root.add("search", service);
    BComponent site = new BComponent();
    site.add("ahu1", equip());
    site.add("ahu2", equip());
    site.add("vav", equip());
    // The meter has no tags, so it never matches, but it is still a component and so a usable
    // scope.
    site.add("meter", new BComponent());
    // The label is a string property, not a component, and is used below as a scope that cannot be
    // searched.
    site.add("label", BString.make("Main"));
    root.add("site", site);
    // Mounting the tree in a component space gives its components absolute ords, which ord() and
    // the result ords depend on.
    new BComponentSpace("search", "search", BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  @AfterEach
  public void unmount()
  {
    root.stop();
    // The services are removed after stop so the tree holds none of them once the test ends.
    root.remove("search");
    root.remove("jobs");
  }

  private static BComponent equip()
  {
    BComponent c = new BComponent();
    c.add(SlotPath.escape("hs:equip"), BMarker.MARKER, Flags.METADATA);
    return c;
  }

  private static BSearchParams params(String query, String... scopes)
  {
    BSearchParams p = new BSearchParams();
    p.setQuery(query);
    // Each scope is added to the scope vector with a null name, so names are generated for them.
    for (String s : scopes) p.getScopeVector().add(null, BOrd.make(s));
    return p;
  }

  /** Submit the search and wait for it to finish. */
  private static BSearchTask run(BSearchParams params) throws Exception
  {
    BSearchTask task = new BSearchTask(params, null);
    task.submit(null);
    long end = System.currentTimeMillis() + 10000;
    while (!task.getJobState().isComplete() && System.currentTimeMillis() < end) Thread.sleep(10);
    return task;
  }

  /** The results by display name, each as "ord type". */
  private static Map<String, String> results(BSearchTask task)
  {
    Map<String, String> m = new TreeMap<>();
    // Results are keyed by display name, so two results sharing a display name would collapse into
    // one entry.
    for (BSearchResult r : task.getResults().getChildren(BSearchResult.class))
      m.put(r.get(SlotPath.escape("n:displayName")).toString(), r.getOrd() + " " + r.get(SlotPath.escape("n:type")));
    return m;
  }

  private String ord(String name)
  {
    return ((BComponent)root.get("site")).get(name).asComponent().getAbsoluteOrd().toString();
  }

  @Test
  public void searchFindsTheComponentsOfItsScopes() throws Exception
  {
    BSearchTask task = run(params("hs:equip", "slot:/site"));
    assertEquals(BJobState.success, task.getJobState());
    assertEquals("neql:hs:equip", task.searchParams.getQuery());
    // Display names come out capitalized from the slot names, for example "Ahu1" for ahu1.
    assertEquals(Map.of("Ahu1", ord("ahu1") + " baja:Component", "Ahu2", ord("ahu2") + " baja:Component",
      "Vav", ord("vav") + " baja:Component"), results(task));
    assertEquals(3, task.getResultCount());
    assertFalse(task.getResultsExceedLimit());
    assertTrue(task.getResults().getResultsComplete());
    assertTrue(task.getParent() instanceof BJobService);

    LocalizableRuntimeException e = assertThrows(LocalizableRuntimeException.class,
      () -> new BSearchTask(params("slot:/site|neql:hs:equip", "slot:/site"), null));
    assertEquals("search.error.invalidQueryOrd", e.getLexiconKey());
    assertTrue(e.getMessage().startsWith("The search query must be one query"), e.getMessage());
  }

  @Test
  public void resultsPastTheLimitAreDroppedAndFlagged() throws Exception
  {
    // With three matches and a limit of two, two results are kept and the task is flagged as over
    // the limit.
    service.setMaxResultsPerSearch(2);
    BSearchTask task = run(params("neql:hs:equip", "slot:/site"));
    assertEquals(BJobState.success, task.getJobState());
    assertEquals(2, results(task).size());
    assertEquals(2, task.getResultCount());
    assertTrue(task.getResultsExceedLimit());

    // With a limit equal to the match count of three, nothing is dropped and the flag stays false.
    service.setMaxResultsPerSearch(3);
    task = run(params("neql:hs:equip", "slot:/site"));
    assertEquals(3, task.getResultCount());
    assertFalse(task.getResultsExceedLimit());
  }

  @Test
  public void aFinishedTaskExpiresAfterItsTimeToLive() throws Exception
  {
    service.setSearchTaskTimeToLive(BRelTime.make(300));
    BSearchTask task = run(params("hs:equip", "slot:/site"));
    long end = System.currentTimeMillis() + 10000;
    while (task.getParent() != null && System.currentTimeMillis() < end) Thread.sleep(10);
    assertNull(task.getParent());
  }

  @Test
  public void queriesAndScopesThatCannotBeRunAreRefused()
  {
    // With the string property as its only scope, the task has nothing to search, and construction
    // fails.
    assertEquals("search.error.noScopesForQueryScheme", assertThrows(LocalizableRuntimeException.class,
      () -> new BSearchTask(params("hs:equip", "slot:/site/label"), null)).getLexiconKey());
    BSearchParams p = params("hs:equip", "slot:/site/label", "slot:/site/meter");
    // With one component scope among the two, construction succeeds and drops the unusable scope
    // from the params' vector in place.
    new BSearchTask(p, null);
    assertEquals(1, p.getScopeVector().getPropertyCount());
    assertEquals("slot:/site/meter", p.getScopeVector().getChildren(BOrd.class)[0].toString());

    // With no default scheme, a query without a scheme cannot be run.
    service.setDefaultScheme("");
    assertEquals("search.error.noQueryScheme", assertThrows(LocalizableRuntimeException.class,
      () -> new BSearchTask(params("hs:equip", "slot:/site"), null)).getLexiconKey());
  }

  /**
   * Set up anew by mount() for each test.
   */
  private BComponent root;
  private BSearchService service;
}
