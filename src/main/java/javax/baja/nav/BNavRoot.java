package javax.baja.nav;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNavRoot is the root of the nav tree; it passes the
 * nav events of the tree to its listeners.
 */
public final class BNavRoot
  extends BObject
{
  /**
   * The singleton.
   */
  public static final BNavRoot INSTANCE = new BNavRoot();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavRoot.class);

  private BNavRoot()
  {
  }

  /**
   * Add a listener for nav events.
   */
  public void addNavListener(NavListener listener)
  {
    listeners.addIfAbsent(listener);
  }

  /**
   * Remove a listener for nav events.
   */
  public void removeNavListener(NavListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Pass the event to each listener; a failing listener
   * does not stop the others.
   */
  public void fireNavEvent(NavEvent event)
  {
    for (NavListener listener : listeners)
    {
      try
      {
        listener.navEvent(event);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  private final CopyOnWriteArrayList<NavListener> listeners = new CopyOnWriteArrayList<>();
}
