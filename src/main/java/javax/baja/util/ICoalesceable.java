package javax.baja.util;

/**
 * ICoalesceable is queued work that may be merged with waiting work
 * of the same coalesce key.
 */
public interface ICoalesceable
{
  /**
   * The key that work to be merged shares.
   */
  Object getCoalesceKey();

  /**
   * Merge this waiting work with the given newer work of the same
   * key; return the work that stays queued.
   */
  ICoalesceable coalesce(ICoalesceable c);
}
