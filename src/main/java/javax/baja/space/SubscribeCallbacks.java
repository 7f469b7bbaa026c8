package javax.baja.space;

import javax.baja.sys.BComponent;

/**
 * SubscribeCallbacks are told when components of the space
 * gain their first subscriber or lose their last.
 */
public interface SubscribeCallbacks
{
  /**
   * The components are now subscribed, for the given lease time
   * in milliseconds (0 for no lease).
   */
  void subscribe(BComponent[] components, int leaseTime);

  /**
   * The components are no longer subscribed.
   */
  void unsubscribe(BComponent[] components);
}
