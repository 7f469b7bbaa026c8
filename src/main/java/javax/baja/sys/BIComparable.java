package javax.baja.sys;

/**
 * BIComparable is implemented by values with an order; they are
 * Java comparables too, so they key sorted collections.
 */
public interface BIComparable
  extends BInterface, Comparable<Object>
{
  /**
   * Compare with another value of the same type: negative,
   * zero or positive.
   */
  int compareTo(Object obj);
}
