package javax.baja.nre.util;

/**
 * IFilter accepts or rejects objects.
 */
public interface IFilter
{
  /**
   * Return true if the object passes the filter.
   */
  boolean accept(Object obj);
}
