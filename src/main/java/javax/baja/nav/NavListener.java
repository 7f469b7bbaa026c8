package javax.baja.nav;

/**
 * NavListener is told of the changes to the nav tree
 * that BNavRoot fires.
 */
public interface NavListener
{
  /**
   * Called for each nav event.
   */
  void navEvent(NavEvent event);
}
