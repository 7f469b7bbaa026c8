package javax.baja.sys;

/**
 * BIService is implemented by the components which offer a
 * service of a station; a mounted service is registered with
 * the service manager under each of its service types.
 */
public interface BIService
  extends BInterface
{
  /**
   * Get the types the service is registered under.
   */
  Type[] getServiceTypes();

  /**
   * Called when the service has started.
   */
  void serviceStarted() throws Exception;

  /**
   * Called when the service has stopped.
   */
  void serviceStopped() throws Exception;
}
