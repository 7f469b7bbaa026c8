/*
 * Runs a search as a job. The constructor settles the query's scheme, adding the search service's
 * default scheme if it has to, and removes request scopes that cannot be read or do not fit that
 * scheme. doRun starts one asynchronous query per resolved scope on the service's executor. Each
 * query adds to a shared BSearchResultSet and publishes resultCount and resultsExceedLimit. When
 * every scope query has finished, the job is marked failed or successful, and checkExpiration
 * schedules the expire action unless a subscriber is present; doExpire cancels any running search
 * and disposes the task.
 */
package javax.baja.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryResult;
import javax.baja.query.BQueryScheme;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.user.BUser;

@NiagaraType
@NiagaraSlots(
  properties = 
  {
    @NiagaraProperty
    (
      name = "query",
      type = "String",
      defaultValue = "",
      flags = 259
    ),
    @NiagaraProperty
    (
      name = "resultCount",
      type = "long",
      defaultValue = "0",
      flags = 259
    ),
    @NiagaraProperty
    (
      name = "resultsExceedLimit",
      type = "boolean",
      defaultValue = "false",
      flags = 259
    )
  },
  actions = 
  {
    @NiagaraAction
    (
      name = "expire",
      flags = 2309
    )
  }
)
public final class BSearchTask 
  extends BJob
  implements Runnable  
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "query"

  /**
   * Slot for the {@code query} property.
   * @see #getQuery
   * @see #setQuery
   */
  public static final Property query = newProperty(259, "",null);

  /**
   * Get the {@code query} property.
   * @see #query
   */
  public String getQuery() { return getString(query); }

  /**
   * Set the {@code query} property.
   * @see #query
   */
  public void setQuery(String v) { setString(query, v, null); }

  //endregion Property "query"

  //region Property "resultCount"

  /**
   * Slot for the {@code resultCount} property.
   * @see #getResultCount
   * @see #setResultCount
   */
  public static final Property resultCount = newProperty(259, 0,null);

  /**
   * Get the {@code resultCount} property.
   * @see #resultCount
   */
  public long getResultCount() { return getLong(resultCount); }

  /**
   * Set the {@code resultCount} property.
   * @see #resultCount
   */
  public void setResultCount(long v) { setLong(resultCount, v, null); }

  //endregion Property "resultCount"

  //region Property "resultsExceedLimit"

  /**
   * Slot for the {@code resultsExceedLimit} property.
   * @see #getResultsExceedLimit
   * @see #setResultsExceedLimit
   */
  public static final Property resultsExceedLimit = newProperty(259, false,null);

  /**
   * Get the {@code resultsExceedLimit} property.
   * @see #resultsExceedLimit
   */
  public boolean getResultsExceedLimit() { return getBoolean(resultsExceedLimit); }

  /**
   * Set the {@code resultsExceedLimit} property.
   * @see #resultsExceedLimit
   */
  public void setResultsExceedLimit(boolean v) { setBoolean(resultsExceedLimit, v, null); }

  //endregion Property "resultsExceedLimit"

  //region Action "expire"

  /**
   * Slot for the {@code expire} action.
   * @see #expire()
   */
  public static final Action expire = newAction(2309,null);

  /**
   * Invoke the {@code expire} action.
   * @see #expire
   */
  public void expire() { invoke(expire, null, null); }

  //endregion Action "expire"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchTask.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** Default constructor */
  public BSearchTask() {}

  /**
   * Create a new BSearchTask using the specified search criteria to initialize
   * the search query the task will execute.  The scopes will also be filtered
   * to verify compatibility with the search scheme and for read permission.
   */
  public BSearchTask(BSearchParams searchParams, Context cx)
  {
    // The property is set before any default scheme is added, so it keeps the caller's text while
    // searchParams may later hold the prefixed query.
    setQuery(searchParams.getQuery());
    BOrdScheme ordScheme = null;

    // Parse the query ord to determine its scheme
    try
    {
      // The scheme of the last query in the ord chooses the search scheme, e.g.
      // "namespace:|bql:select ..." gives bql; a parse failure or an unknown scheme leaves
      // ordScheme null.
      OrdQuery[] queries = BOrd.make(searchParams.getQuery()).parse();
      Optional<BOrdScheme> scheme = BOrdScheme.find(queries[queries.length -1].getScheme());
      if (scheme.isPresent())
        ordScheme = scheme.get();
    }
    catch(Exception e) {}

    // If we couldn't determine the scheme, try  adding it to the query
    if(ordScheme  == null)
    {
      // Fallback: with a default scheme "x" and query "abc", the query becomes "x:abc", but
      // searchParams is changed only if the new ord parses.
      String defaultScheme = BSearchService.getService().getDefaultScheme();
      if (defaultScheme.length() > 0)
      {
        try
        {
          String newQuery = defaultScheme + ':' + searchParams.getQuery();
          BOrd.make(newQuery).parse();
          searchParams.setQuery(newQuery);
          ordScheme = BOrdScheme.lookup(defaultScheme);
        }
        catch(Exception e) {}
      }
    }

    // With no usable scheme the constructor throws, so no task is ever built from this query.
    if(ordScheme  == null)
      throw new LocalizableRuntimeException("search", "search.error.noQueryScheme");

    // now that we have a query scheme, we can filter the scopes
    filterScopes(ordScheme, searchParams.getScopeVector(), cx);

    // filterScopes removes entries from this vector in place, so zero here means no scopes were
    // given or none survived the read and scheme checks.
    if (searchParams.getScopeVector().getPropertyCount() == 0)
      throw new LocalizableRuntimeException("search", "search.error.noScopesForQueryScheme");

    // The query is parsed again because it may now carry the prefix. It may be one query, or two
    // when the first is namespace: "namespace:|bql:..." passes, "slot:/a|bql:..." and any
    // three-part ord are rejected.
    OrdQuery[] queries = BOrd.make(searchParams.getQuery()).parse();
    if(queries.length > 2 || (queries.length > 1 && !(queries[0].getScheme().equals("namespace"))))
          throw new LocalizableRuntimeException("search", "search.error.invalidQueryOrd");

    // Fields are assigned only after every check has passed; searchContext carries the submitting
    // user for getPermissions and the scope queries.
    this.searchParams = searchParams;
    this.searchContext = cx;
  }

  public BSearchResultSet getResults()
  {
    // Each read restarts the time-to-live timer, so an unsubscribed client that keeps polling does
    // not lose the task; results may still be partial while the job runs.
    checkExpiration(true);
    return searchResults;
  }

  ////////////////////////////////////////////////////////////////
  // Job Callbacks
  ////////////////////////////////////////////////////////////////

  /**
   * Callback used to dispose the search task. If the task is still running
   * prior to removal, it will be canceled.
   *
   * @see #stopped
   */
  public void doExpire(Context cx)
  {
    try
    {
      // A ticket that has already expired is left alone, which is the case when this action was
      // invoked by that ticket.
      if(expirationTicket != null && !expirationTicket.isExpired())
      {
        expirationTicket.cancel();
        expirationTicket = null;
      }

      // The search is cancelled before disposal so pending scope queries are asked to stop first.
      if(getJobState().isRunning()) // Cancel the job if it is running
        doCancel(cx);
      
      doDispose(cx);      
    }
    catch(Exception e)
    {
      // If the graceful path throws, the task is removed from its parent directly so it still goes
      // away.
      BSearchService.logger.fine("Could not dispose search task gracefully. Forcing removal." + e);
      if (getParent() != null)
        ((BComponent)getParent()).remove(getPropertyInParent(), cx);
    }
  }

  public void run()
  {
    try
    {
      // doRun reports its own errors through failed(), so nothing needs handling here.
      doRun(searchContext);
    }
    catch(Exception e)
    {}
  }

  public BOrd submit(Context cx)
  {
    // Submission is delegated to the search service, which returns the ord it gives this task.
    return BSearchService.getService().submitSearchTask(this, cx);
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Callbacks
  ////////////////////////////////////////////////////////////////

  /**
   * Callback to perform the search using the parameters in this task.
   */
  public void doRun(Context cx) throws Exception
  {
    try
    {
      BSearchService searchService = BSearchService.getService();

      int maxResultsPerSearch = searchService.getMaxResultsPerSearch();
      searchResults.setMaxResults(maxResultsPerSearch);

      // Apply a limit to the query to prevent a query from returning large numbers of results that can overwhelm the server
      if (maxResultsPerSearch > 0)
      {
        // The limit sent to the query is one above the configured maximum, so overflow can be
        // detected: a maximum of 100 gives queryLimit 101, and a 101st result marks the limit
        // exceeded. The guard avoids int overflow, and a maximum of zero or less sends no limit.
        if (maxResultsPerSearch < Integer.MAX_VALUE)
          maxResultsPerSearch++;
        searchContext = new BasicContext(searchContext, BFacets.make("queryLimit", maxResultsPerSearch));
      }

      BOrd query = searchParams.getQueryOrd();

      // Errors found before any scope starts are reported through failed() and a return rather
      // than by throwing.
      if(query == null)
      {
        failed(new LocalizableRuntimeException("search", "search.error.noQueryScheme"));
        return;
      }

      BIObject[] scopes = searchParams.resolveScopes();
      int scopeCount = scopes.length;
      if(scopeCount < 1)
      {
        failed(new BajaRuntimeException("No scopes found for the search submitted"));
        return;
      }

      // Each lambda reads the searchContext field when it runs, which by then holds the queryLimit
      // context built above.
      CompletableFuture<?>[] futures = scopeFutures = new CompletableFuture<?>[scopeCount];
      Executor executor = searchService.getExecutor();
      for(int i = 0; i < scopeCount; ++i)
      {
        final BIObject scope = scopes[i];
        futures[i] = CompletableFuture.runAsync(() -> retrieveQueryResults(query, scope, searchContext), executor);
      }

      // allOf completes once every scope query has finished. It is cancelled by doCancel or when
      // the limit is reached, and that cancellation is not treated as a failure below.
      allTasksFuture = CompletableFuture.allOf(futures);
      allTasksFuture.handle((ok, throwable) ->
      {
        // Completion is flagged before the job state changes, so anyone who sees the new state
        // also sees complete results.
        searchResults.setResultsComplete(true);

        if(throwable != null && !(throwable instanceof CancellationException) )
        {
          failed(throwable);

          if(BSearchService.logger.isLoggable(Level.WARNING))
            BSearchService.logger.log(Level.WARNING, toPathString() + " search failed", throwable);
        }
        else
        {
          // After doCancel the job is no longer alive and stays canceled. After a limit
          // cancellation it is still alive and ends as success.
          if(isAlive()) // don't change job state to success if it wasn't running
            success();
        }

        // Starts the expiry countdown now that the search is finished, unless something is
        // subscribed.
        checkExpiration(false);

        return null;
      });
    }
    catch(Exception ex)
    {
      // Covers setup errors raised synchronously, such as scope resolution or executor submission.
      failed(ex);

      if(BSearchService.logger.isLoggable(Level.SEVERE))
        BSearchService.logger.log(Level.SEVERE, toPathString() + " search could not be processed", ex);
    }
  }
  
  /**
   * Cancels a search and any scope queries that are still running.
   */
  @Override
  public void doCancel(Context cx) throws Exception
  {
    // The state changes first, so the completion handler's isAlive check will not mark a cancelled
    // search successful.
    canceled();

    if(allTasksFuture != null && !allTasksFuture.isDone())
      allTasksFuture.cancel(true);

    if(scopeFutures != null)
      for(CompletableFuture<?> f : scopeFutures)
        f.cancel(true);
  }

  /**
   * Cancel expiration.
   */
  @Override
  public void stopped() throws Exception
  {
    // The ticket is cancelled so no expire action fires on a task that has already stopped.
    if(expirationTicket != null)
    {
      expirationTicket.cancel();
      expirationTicket = null;
    }
    
    if(getJobState().isRunning()) // Cancel the job if it is running
      doCancel(null);
    
    super.stopped();
  }

  /**
   * Cancel expiration.
   */
  @Override
  public void subscribed()
  {
    checkExpiration(true);
  }

  /**
   * Let expiration timer run out.
   */
  @Override
  public void unsubscribed()
  {
    checkExpiration(false);
  }

  /**
   * Allow access for admin or the user who submitted the search.
   */
  @Override
  public BPermissions getPermissions(Context cx)
  {
    // With a null context no user check is made. The user comparison is by reference against the
    // user in the search's own context.
    if(cx != null)
    {
      BUser user = cx.getUser();
      BUser searchUser = searchContext != null ? searchContext.getUser() : null;
      if( (user != null) && (user != searchUser) && !(user.getPermissions().isSuperUser()) )
        return BPermissions.none; // don't allow non-admin users access to other users' searches
    }
    
    return super.getPermissions(cx);
  }

  /**
   * Called by doRun for each scope, this method runs the query against the
   * scope and adds the results to the search result set.
   */
  void retrieveQueryResults(BOrd query, BIObject scope, Context context)
  {
    Stream<Entity> stream = null;
    // Every scope query runs with the lightweight result facet added on top of the search context.
    Context cx = new BasicContext(context, lightweightQueryResultsFacets);

    try
    {
      OrdQuery[] queries = query.parse();
      // A query-scheme ord resolves directly against the scope; any other scheme goes through the
      // search provider found for that scope and scheme.
      BOrdScheme ordScheme = BOrdScheme.lookup(queries[queries.length -1].getScheme());

      // Query ords are resolved directly against the scope
      if(ordScheme instanceof BQueryScheme)
      {
        BQueryResult queryResult = (BQueryResult)query.resolve((BObject)scope, cx).get();
        stream = queryResult.stream();
      }
      else
      {
        BISearchProvider provider = BSearchService.findSearchProvider((BObject)scope, ordScheme);
        stream = provider.search(query, scope, cx);
      }

      // The same result set is filled by several executor threads at once, one per scope.
      searchResults.addResults(stream, cx);
    }
    finally
    {
      // The finally block runs even when the query throws or is interrupted, so the stream is
      // closed and the counts are published either way. resultsExceedLimit is only ever set to
      // true here, never cleared.
      if (stream != null)
        stream.close();
      
      boolean resultsExceedLimit = searchResults.getResultsExceedLimit();
      if(resultsExceedLimit)
        setResultsExceedLimit(true);
      
      setResultCount(searchResults.getResultCount());
      heartbeat();
      
      // The first scope to pass the limit cancels the aggregate future, which ends the job as a
      // success while it is still alive.
      if(resultsExceedLimit && allTasksFuture != null && !allTasksFuture.isDone())
        allTasksFuture.cancel(true); // we have enough results
    }
  }

  /**
   * Filter the scope list so that it can be resolved in a valid search
   * provider and is readable by the current user.
   */
  static void filterScopes(BOrdScheme ordScheme, BVector requestScopes, Context cx)
  {
    // An empty vector is left as it is; the constructor then throws the localized no-scopes error.
    if (requestScopes.getPropertyCount() == 0) // no scopes
      return; // this will be caught back in BSearchTask and will throw an exception with localization
  
    ArrayList<Property> toRemove = null;
    SlotCursor<Property> c = requestScopes.getProperties();
    // Only BOrd-valued properties are checked; any other property in the vector is kept.
    while (c.next(BOrd.class))
    {
      BOrd scopeOrd = (BOrd)c.get();
      // Scope ords are resolved relative to the search service component, using the caller's
      // context for the read check.
      OrdTarget scope = scopeOrd.resolve(BSearchService.getService(), cx);
  
      if (scope.canRead() && BSearchService.validSchemeForScope(ordScheme, scope))
        continue;
  
      // Properties are collected here and removed after the cursor loop, so the vector is not
      // changed while it is being walked.
      if (toRemove == null)
        toRemove = new ArrayList<>();
      toRemove.add(c.property());
    }
  
    // remove any invalid scopes
    if (toRemove != null)
    {
      Iterator<Property> i = toRemove.iterator();
      while (i.hasNext())
        requestScopes.remove(i.next());
    }
  }

  /**
   * If otherwise unreferenced, a search task will expire after the search
   * service's search task time to live.
   */
  void checkExpiration(boolean resetExpiration)
  {
    // A component that is not running never gets an expiration ticket.
    if (!isRunning())
      return;

    synchronized (lock)
    {
      boolean subscribed = isSubscribed();

      // Subscribed: any ticket is cancelled and none is scheduled. Unsubscribed with reset: the
      // ticket is replaced by a fresh full time to live. Unsubscribed without reset: an existing
      // ticket is kept, or one is scheduled if there is none.
      if(expirationTicket != null && (subscribed || resetExpiration))
      {
        expirationTicket.cancel();
        expirationTicket = null;
      }

      if(expirationTicket == null && !subscribed)
        expirationTicket = Clock.schedule(this, BSearchService.getService().getSearchTaskTimeToLive(), expire, null);
    }
  }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("magnifyingGlass.png");

  private static final BFacets lightweightQueryResultsFacets = BFacets.make("lightweightSystemDbQueryResults", true);
  
  // One result set is shared by every scope thread and returned by getResults.
  private BSearchResultSet searchResults = new BSearchResultSet(); // search results are constructed as this task runs
  // Assigned in doRun and read from scope threads and doCancel to cancel the remaining work.
  private CompletableFuture<Void> allTasksFuture;
  // The per-scope futures, cancelled by doCancel so pending scope queries do not start.
  private CompletableFuture<?>[] scopeFutures;
  
  BSearchParams searchParams;
  Context searchContext;
  Clock.Ticket expirationTicket;

  // Serializes checkExpiration so concurrent callers cannot leave two tickets scheduled.
  private final Object lock = new Object();
}
