package com.tridium.sys.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.tridium.sys.Nre;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Subscriber;

/**
 * LeaseManager keeps leased components subscribed until their
 * lease runs out; a new lease of a leased component extends it.
 * A daemon thread ends the expired leases once a second.
 */
public class LeaseManager
{
  /**
   * Lease the component for the time: subscribe it now and
   * unsubscribe it once the time has passed without a new lease.
   */
  public void lease(BComponent comp, long millis)
  {
    long expires = Clock.ticks() + Math.max(0L, millis);
    boolean subscribe;
    synchronized (leases)
    {
      Long old = leases.get(comp);
      subscribe = old == null;
      if (old == null || old.longValue() < expires) leases.put(comp, expires);
    }
    if (subscribe) subscriber.subscribe(comp);
  }

  /**
   * Start the expiry thread and add the spy page.
   */
  public void postInit()
  {
    Thread t = new Thread(Nre.mainThreadGroup, this::expireLoop, "Nre:Leases");
    t.setDaemon(true);
    t.start();
    if (Nre.spySysManagers != null) Nre.spySysManagers.add("leaseManager", new Page());
  }

  private void expireLoop()
  {
    while (true)
    {
      try { Thread.sleep(1000L); } catch (InterruptedException e) { return; }
      expire(Clock.ticks());
    }
  }

  private void expire(long now)
  {
    BComponent[] expired;
    synchronized (leases)
    {
      List<BComponent> acc = new ArrayList<>();
      for (Iterator<Map.Entry<BComponent, Long>> it = leases.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry<BComponent, Long> e = it.next();
        if (e.getValue().longValue() <= now) { acc.add(e.getKey()); it.remove(); }
      }
      expired = acc.toArray(new BComponent[0]);
    }
    for (BComponent c : expired) subscriber.unsubscribe(c);
  }

  /**
   * Spy page of the current leases.
   */
  class Page
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      long now = Clock.ticks();
      out.startTable(true);
      out.trTitle("Leases", 2);
      out.w("<tr>").th("Component").th("Expires In").w("</tr>\n");
      synchronized (leases)
      {
        for (Map.Entry<BComponent, Long> e : leases.entrySet())
          out.tr(SpyWriter.escape(e.getKey().toDebugString()), (e.getValue().longValue() - now) + "ms");
      }
      out.endTable();
    }
  }

  private final Map<BComponent, Long> leases = new HashMap<>();
  private final Subscriber subscriber = Subscriber.make(event -> {});
}
