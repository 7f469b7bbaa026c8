package javax.baja.sys;

/**
 * BIComparable is implemented by values with an order.
 */
public interface BIComparable
  extends BInterface
{
  /**
   * Compare with another value of the same type: negative,
   * zero or positive.
   */
  int compareTo(Object obj);
}
