package javax.baja.query;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

/**
 * BQueryResult is what a query ord resolves to: the entities
 * that the query found.
 */
public abstract class BQueryResult
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryResult.class);

  /**
   * Get an iterator over the entities found; the caller closes it.
   */
  public abstract CloseableIterator<Entity> getResults();

  /**
   * Get a stream of the entities found; closing the stream closes
   * the iterator of the results.
   */
  public Stream<Entity> stream()
  {
    CloseableIterator<Entity> results = getResults();
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(results, Spliterator.ORDERED), false)
      .onClose(() ->
      {
        try
        {
          results.close();
        }
        catch (Exception e)
        {
          throw new IllegalStateException(e);
        }
      });
  }
}
