package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Subscriber is told of the events of the components it
 * subscribes to; a subscribed component reports its changes.
 */
public abstract class Subscriber
{
  /**
   * Make a subscriber which hands each event to the consumer.
   */
  public static Subscriber make(Consumer<BComponentEvent> handler)
  {
    return new Subscriber()
    {
      public void event(BComponentEvent event) { handler.accept(event); }
    };
  }

  /**
   * Handle an event of a subscribed component.
   */
  public abstract void event(BComponentEvent event);

  /**
   * The event ids this subscriber wants; all by default.
   */
  public Mask getMask() { return Mask.ALL; }

  /**
   * Subscribe to a component.
   */
  public void subscribe(BComponent c)
  {
    synchronized (components)
    {
      if (components.contains(c)) return;
      components.add(c);
    }
    c.subscribe(this);
  }

  /**
   * Subscribe to components and their descendants to the
   * given depth.
   */
  public void subscribe(BComponent[] comps, int depth, Context cx)
  {
    for (BComponent c : comps)
    {
      subscribe(c);
      if (depth > 0)
        subscribe(c.getChildComponents(), depth - 1, cx);
    }
  }

  /**
   * Unsubscribe from a component.
   */
  public void unsubscribe(BComponent c)
  {
    synchronized (components)
    {
      components.remove(c);
    }
    c.unsubscribe(this);
  }

  /**
   * Unsubscribe from every component.
   */
  public void unsubscribeAll()
  {
    BComponent[] all;
    synchronized (components)
    {
      all = components.toArray(new BComponent[0]);
      components.clear();
    }
    for (BComponent c : all) c.unsubscribe(this);
  }

  /**
   * Mask is a set of BComponentEvent ids.
   */
  public static final class Mask
  {
    public Mask(int bits)
    {
      this.bits = bits;
    }

    public boolean includes(int id)
    {
      return id >= 0 && id < 32 && (bits & (1 << id)) != 0;
    }

    public static final Mask ALL = new Mask(-1);

    private final int bits;
  }

  private final List<BComponent> components = new ArrayList<>();
}
