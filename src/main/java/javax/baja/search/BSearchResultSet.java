package javax.baja.search;

import java.util.Iterator;
import java.util.stream.Stream;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

/**
 * BSearchResultSet holds the results of a search as BSearchResult
 * children, at most the maximum it is given; an entity found past
 * the maximum is not kept but marks the limit exceeded. The scopes
 * of a search add to it at the same time.
 */
public final class BSearchResultSet
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchResultSet.class);

  /**
   * Set the most results to keep; zero or less keeps all.
   */
  public void setMaxResults(int maxResults)
  {
    this.maxResults = maxResults;
  }

  public boolean getResultsComplete()
  {
    return resultsComplete;
  }

  public void setResultsComplete(boolean resultsComplete)
  {
    this.resultsComplete = resultsComplete;
  }

  public boolean getResultsExceedLimit()
  {
    return resultsExceedLimit;
  }

  public synchronized long getResultCount()
  {
    return resultCount;
  }

  /**
   * Add a result for each entity of the stream, with the entity's
   * ord and tags, until the maximum is passed.
   */
  public void addResults(Stream<Entity> stream, Context cx)
  {
    Iterator<Entity> entities = stream.iterator();
    while (entities.hasNext())
    {
      Entity entity = entities.next();
      synchronized (this)
      {
        if (maxResults > 0 && resultCount >= maxResults)
        {
          resultsExceedLimit = true;
          return;
        }
        BSearchResult result = BSearchResult.make(entity.getOrdToEntity().orElse(null));
        result.applyTags(entity, cx);
        if (entity instanceof BIObject)
          result.setObject((BIObject)entity);
        add(null, result);
        ++resultCount;
      }
    }
  }

  private volatile int maxResults;
  private volatile boolean resultsComplete;
  private volatile boolean resultsExceedLimit;
  private long resultCount;
}
