package javax.baja.search;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdTarget;
import javax.baja.query.BQueryScheme;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSearchService runs search tasks: a submitted task is kept as a
 * job of the job service and run on the service's threads, one
 * query per scope. A query of a query scheme runs over its scope
 * directly; a query of another scheme is run by the search provider
 * registered as agent on the scope's type.
 */
public class BSearchService
  extends BAbstractService
{
  /** The scheme put before a query that names none it can be run by. */
  public static final Property defaultScheme = newProperty(0, "neql", null);
  public String getDefaultScheme() { return getString(defaultScheme); }
  public void setDefaultScheme(String v) { setString(defaultScheme, v, null); }

  /** The most results a search keeps; zero or less keeps all. */
  public static final Property maxResultsPerSearch = newProperty(0, 1000, null);
  public int getMaxResultsPerSearch() { return getInt(maxResultsPerSearch); }
  public void setMaxResultsPerSearch(int v) { setInt(maxResultsPerSearch, v, null); }

  /** How long a finished search task nobody watches is kept. */
  public static final Property searchTaskTimeToLive = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getSearchTaskTimeToLive() { return (BRelTime)get(searchTaskTimeToLive); }
  public void setSearchTaskTimeToLive(BRelTime v) { set(searchTaskTimeToLive, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchService.class);

  public static final Logger logger = Logger.getLogger("search");

  /**
   * Get the station's search service.
   */
  public static BSearchService getService()
  {
    return (BSearchService)Sys.getService(TYPE);
  }

  /**
   * Get the executor the search tasks and their scope queries run on.
   */
  public Executor getExecutor()
  {
    return executor;
  }

  /**
   * Keep the task as a job of the job service and start it on the
   * search threads; return its ord.
   */
  public BOrd submitSearchTask(BSearchTask task, Context cx)
  {
    ((BJobService)Sys.getService(BJobService.TYPE)).add(null, task);
    task.setStartTime(Clock.time());
    task.setJobState(BJobState.running);
    executor.execute(task);
    return task.getHandleOrd();
  }

  /**
   * Get the search provider among the agents on the scope's type and
   * its super types, or null if there is none. The provider runs the
   * queries of any scheme that is no query scheme.
   */
  public static BISearchProvider findSearchProvider(BObject scope, BOrdScheme scheme)
  {
    AgentList agents = Sys.getRegistry().getAgents(scope.getType().getTypeInfo());
    for (int i = 0; i < agents.size(); ++i)
    {
      if (agents.get(i).getAgentType().is(BISearchProvider.TYPE))
        return (BISearchProvider)agents.get(i).getAgentType().getInstance();
    }
    return null;
  }

  /**
   * Return true if the scheme's queries can be run over the scope:
   * by a query handler for a query scheme, by a search provider for
   * another scheme.
   */
  public static boolean validSchemeForScope(BOrdScheme scheme, OrdTarget scope)
  {
    if (scheme instanceof BQueryScheme)
      return ((BQueryScheme)scheme).canQuery(scope);
    return findSearchProvider(scope.get(), scheme) != null;
  }

  private final ExecutorService executor = Executors.newCachedThreadPool(r ->
  {
    Thread t = new Thread(r, "Search");
    t.setDaemon(true);
    return t;
  });
}
