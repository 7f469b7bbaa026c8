/*
 * Runs a station's control engine on a single daemon thread that wakes every engineSleepPeriod
 * milliseconds and runs one scan. Each scan checks for system clock jumps, checks network
 * interfaces every ten seconds, fires due tickets from three timer queues sorted by period or time
 * left, and drains the asynchronous action queue. The scan records peak scan and inter-scan
 * durations in small sorted lists. Component start, stop and notification calls walk the component
 * tree recursively. The scheduling methods validate their arguments and build tickets for the
 * queues, and spy pages report the counters and queues this class keeps.
 */
package com.tridium.sys.engine;

import com.tridium.sys.Nre;
import com.tridium.sys.net.NetworkInterfaceManager;
import com.tridium.sys.resource.ResourceReport;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BRelation;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;

/**
 * EngineManager manages the scan queues and scan loop
 * for the engine processing.
 *
 */
public class EngineManager
{

  public EngineManager() {
    // Captured before the thread starts so runtime and usage figures measure from construction.
    startTicks = Clock.ticks();
    // Baseline for clock-jump detection; later samples are compared against it.
    lastMillisVsTicksDelta = getMillisVsTicksDelta();
    engineThread = new EngineThread();
    engineThread.start();
  }

//////////////////////////////////////////////////////////////////////////
// Component Lifecycle
//////////////////////////////////////////////////////////////////////////

  public void start(BComponent c)
  {
    // Callers must mark the component running before start; links and relations are then activated
    // before EngineUtil.started, and children start only after that, so descendantsStarted fires
    // after the whole subtree is up.
    if (!c.isRunning()) throw new IllegalStateException();
    activateLinks(c);
    activateRelations(c);
    EngineUtil.started(c);
    SlotCursor<Property> i = c.getProperties();
    while (i.nextComponent())
    {
      // Children whose slot carries the no-run flag are skipped entirely, including their own
      // subtrees.
      if (Flags.isNoRun(c, i.property())) continue;
      i.get().asComponent().start();
    }
    EngineUtil.descendantsStarted(c);
  }

  private void activateLinks(BComponent c)
  {
    SlotCursor<Property> i = c.getProperties();
    while (i.nextObject())
    {
      BObject prop = i.get();
      if (!(prop instanceof BLink))
        continue;
      EngineUtil.activate((BLink) prop);
    }
  }

  private void activateRelations(BComponent c)
  {
    SlotCursor<Property> i = c.getProperties();
    while (i.nextObject())
    {
      BObject prop = i.get();

      // links are already activated by activateLinks
      if (prop instanceof BLink)
        continue;

      if (!(prop instanceof BRelation))
        continue;
      EngineUtil.activate((BRelation) prop);
    }
  }

  public void stop(BComponent c)
  {
    // The reverse precondition of start: the component must already be marked not running. Unlike
    // start, every child is stopped, with no no-run check.
    if (c.isRunning())throw new IllegalStateException();
    deactivateLinks(c);
    EngineUtil.stopped(c);
    SlotCursor<Property> i = c.getProperties();
    while (i.nextComponent()) i.get().asComponent().stop();
    EngineUtil.descendantsStopped(c);
  }

  private void deactivateLinks(BComponent c)
  {
    SlotCursor<Property> i = c.getProperties();
    while (i.nextObject())
    {
      BObject prop = i.get();

      if (prop instanceof BLink)
      {
        EngineUtil.deactivate((BLink) prop);
        // The continue keeps a link from also being deactivated by the relation branch below.
        continue;
      }

      if (prop instanceof BRelation)
      {
        EngineUtil.deactivate((BRelation) prop);
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// Component Notifications
//////////////////////////////////////////////////////////////////////////

  public void stationStarted(BComponent c)
  {
    // Recurses depth first, parent before children, without any running check.
    EngineUtil.stationStarted(c);
    SlotCursor<Property> i = c.getProperties();
    while (i.nextComponent()) stationStarted(i.get().asComponent());
  }

  public void atSteadyState(BComponent c)
  {
    if (!c.isRunning())
    {
      // A component that is not running is logged and its whole subtree is skipped.
      log.warning("Not running: " + c);
      return;
    }

    EngineUtil.atSteadyState(c);
    SlotCursor<Property> i = c.getProperties();
    while (i.nextComponent())
      atSteadyState(i.get().asComponent());
  }

//////////////////////////////////////////////////////////////////////////
// Scan Cycle
//////////////////////////////////////////////////////////////////////////

  /**
   * Run one scan: check the clock and network interfaces, process the
   * timer queues and async actions, and record the peak scan statistics.
   */
  void execute()
  {
    long startScanTicks = Clock.ticks();
    // On the first scan endScanTicks is still 0, so this delta is meaningless; the scanCount check
    // below excludes it.
    long scanDelta = startScanTicks - endScanTicks;
    if(scanCount != 0 && Sys.atSteadyState())
    {
      // The list is kept sorted largest first, so comparing with the last (smallest) entry cheaply
      // rejects values that cannot enter the top list.
      if(scanDelta > peakInterscanStats.getLast().getTicks())
      {
        synchronized( peakInterscanStats )
        {
          for( ListIterator<EngineStats> iter = peakInterscanStats.listIterator(); iter.hasNext();)
          {
            EngineStats s = iter.next();
            if (scanDelta < s.getTicks()) continue;
            if( log.isLoggable( Level.FINE ) )
              log.fine("New Peak Delta entry " + scanDelta + " (peak " + peakInterscanStats.getFirst().getTicks() + ") ms" );
            // next() returned the first entry not larger than the new value; previous() steps back
            // so add() inserts just before it. With counts 3 and list [50,30,-1], a delta of 40
            // gives [50,40,30,-1], then the trim below drops the -1.
            iter.previous();
            iter.add(new EngineStats(scanDelta,BAbsTime.now()));
            break;
          }
          if (peakInterscanStats.size() > engineStateCount)
            peakInterscanStats.removeLast();
        }
      }
    }

    checkIfSystemClockChanged();

    // network interfaces are only checked every NETWORK_INTERFACE_CHECK_TICKS ms
    if (startScanTicks - lastNetworkInterfaceCheckTicks > NETWORK_INTERFACE_CHECK_TICKS)
    {
      checkIfNetworkInterfacesChanged();
      lastNetworkInterfaceCheckTicks = startScanTicks;
    }

    shortTimers.check();
    mediumTimers.check();
    longTimers.check();
    // Actions are drained after the timers, so actions queued by tickets fired in this scan still
    // run in the same scan.
    checkAsyncActions();

    endScanTicks = Clock.ticks();
    long scanTicks = endScanTicks - startScanTicks;

    if(scanTicks > peakScanStats.getLast().getTicks() && Sys.atSteadyState())
    {
      synchronized( peakScanStats )
      {
        for( ListIterator<EngineStats> iter = peakScanStats.listIterator(); iter.hasNext();)
        {
          EngineStats s = iter.next();
          if (scanTicks < s.getTicks()) continue;
          if( log.isLoggable( Level.FINE ) )
            log.fine("New Peak Scan entry " + scanTicks + " (peak " + peakScanStats.getFirst().getTicks() + ") ms" );
          iter.previous();
          iter.add(new EngineStats(scanTicks,BAbsTime.now()));
          break;
        }
        if (peakScanStats.size() > engineStateCount)
          peakScanStats.removeLast();
      }
    }

    totalTicksInsideScan += scanTicks;

    scanCount++;
    // Every tenth scan, the time spent in the last ten scans is captured; dividing it by 10 gives
    // the recent average shown in reports.
    if (scanCount % 10 == 0)
    {
      deltaTicksInsideScan = totalTicksInsideScan - lastTotalTicksInsideScan;
      lastTotalTicksInsideScan = totalTicksInsideScan;
    }
  }

  //////////////////////////////////////////////////////////////////////////
// Network Interface Checking
//////////////////////////////////////////////////////////////////////////

  private void checkIfNetworkInterfacesChanged()
  {
    // The manager lookup runs in a privileged block so the caller's permissions do not limit it; a
    // null manager is simply skipped.
    NetworkInterfaceManager manager = AccessController.doPrivileged(
      (PrivilegedAction<NetworkInterfaceManager>) () -> Nre.getNetworkInterfaceManager());
    if (manager != null && manager.checkNetworkInterfaces()){

    }
  }

//////////////////////////////////////////////////////////////////////////
// System Clock Changes
//////////////////////////////////////////////////////////////////////////

  /**
   * Detect a change of the system clock and notify the
   * component tree of the station.
   */
  private void checkIfSystemClockChanged()
  {
    long warp = getSystemClockWarp();
    if (warp != 0)
    {
      log.warning("System clock modified: " + warp + "ms");
      clockChanged(Sys.getStation(), BRelTime.make(warp));
    }
  }

  private long getMillisVsTicksDelta()
  {
    // Ticks are sampled on both sides of the wall-clock read; if the two samples are more than the
    // tolerance apart, the pairing is unreliable and 0 is returned, which callers treat as no
    // measurement.
    long t1 = Clock.ticks();
    long millis = Clock.millis();
    long t2 = Clock.ticks();

    if ((t2 - t1) > SYSTEM_CLOCK_CHANGE_TOLERANCE)
      return 0;

    long delta = t2 - millis;
    // The absolute difference between ticks and wall-clock millis stays constant while neither
    // clock jumps.
    return delta >= 0 ? delta : -delta;
  }

  private long getSystemClockWarp()
  {
    long thisDelta = getMillisVsTicksDelta();
    // A zero from a slow sample is ignored, so the baseline is not changed.
    if (thisDelta == 0) return 0;
    long deltaDelta = thisDelta - lastMillisVsTicksDelta;
    // Small differences are ignored and the baseline stays, so gradual drift builds up until it
    // crosses 1000 ms. For example, baseline 5000 and new delta 65000 give a warp of 60000, and
    // 65000 becomes the new baseline.
    if (Math.abs(deltaDelta) < SYSTEM_CLOCK_CHANGE_TOLERANCE)return 0;
    lastMillisVsTicksDelta = thisDelta;
    return deltaDelta;
  }

  public void clockChanged(BComponent c, BRelTime delta)
  {
    try
    {
      // A null station, as in a non-station VM, ends the walk.
      if (c == null) return;
      EngineUtil.clockChanged(c, delta);
      SlotCursor<Property> i = c.getProperties();
      while (i.nextComponent())
        clockChanged(i.get().asComponent(), delta);
    }
    catch (Throwable e) { e.printStackTrace();}
  }

//////////////////////////////////////////////////////////////////////////
// Asynch Queue
//////////////////////////////////////////////////////////////////////////

  public void enqueueAction(BComponent comp, Action action, BValue arg)
  {
    synchronized (actionQueue)
    {
      // prevent re-entrant invocation
      if (comp == currentComponent &&
          action == currentAction &&
          Thread.currentThread() instanceof EngineThread)
        return;

      actionQueue.enqueue(comp, action, arg);
    }
  }

  void checkAsyncActions()
  {
    // reset current asynch list under synch lock
    ActionQueue.Entry entry = null;
    synchronized (actionQueue)
    {
      // The whole pending list is detached under the lock and invoked outside it, so actions
      // queued during invocation wait for the next scan and other threads never block on action
      // execution.
      entry = actionQueue.reset();
    }

    // walk the list and invoke all actions
    while (entry != null)
    {
      currentComponent = entry.component;
      currentAction = entry.action;
      EngineUtil.doInvoke(entry.component, entry.action, entry.arg, null);
      ActionQueue.Entry old = entry;
      entry = entry.next;
      // Unlinking each processed entry keeps invoked entries from holding the rest of the chain.
      old.next = null;
    }
    // Cleared after draining so the re-entrancy check in enqueueAction and the spy page see no
    // current action between scans.
    currentComponent = null;
    currentAction = null;
  }

//////////////////////////////////////////////////////////////////////////
// Clock.Ticket Scheduling
//////////////////////////////////////////////////////////////////////////

  public NClockTicket schedule(BComponent comp, BRelTime time, Action action, BValue arg)
  {
    if (!comp.isRunning()) throw new NotRunningException();
    if (action == null) throw new NullPointerException("Null action");
    long t = time.getMillis();
    if (t <= 0) throw new IllegalArgumentException("time <= 0");
    NClockTicket ticket = new NClockTicket(comp, action, arg);
    // Relative tickets store a negated tick deadline; the negative sign marks them as tick-based,
    // which the queue page shows as "ticks". For example, ticks 100000 and 5000 ms give -105000.
    ticket.nextUpdate = -(Clock.ticks() + t);
    ticket.period     = 0;
    enqueueTicket(ticket);
    return ticket;
  }

  public NClockTicket schedule(BComponent comp, BAbsTime time, Action action, BValue arg)
  {
    if (!comp.isRunning()) throw new NotRunningException();
    if (action == null) throw new NullPointerException("Null action");
    long t = time.getMillis();
    if (t <= 0) throw new IllegalArgumentException("time <= 0");
    NClockTicket ticket = new NClockTicket(comp, action, arg);
    // Absolute tickets keep a positive wall-clock deadline in millis.
    ticket.nextUpdate = t;
    ticket.period = 0;
    enqueueTicket(ticket);
    return ticket;
  }

  public NClockTicket schedulePeriodically(BComponent comp, BRelTime relPeriod, Action action, BValue arg)
  {
    if (!comp.isRunning()) throw new NotRunningException();
    if (action == null) throw new NullPointerException("Null action");
    long p = relPeriod.getMillis();
    if (p <= 0) throw new IllegalArgumentException("period <= 0");
    NClockTicket ticket = new NClockTicket(comp, action, arg);
    ticket.nextUpdate = -(Clock.ticks() + p);
    // A nonzero period makes the ticket repeat; one-shot tickets use period 0.
    ticket.period = p;
    enqueueTicket(ticket);
    return ticket;
  }

  public NClockTicket schedulePeriodically(BComponent comp, BAbsTime start, BRelTime relPeriod, Action action, BValue arg)
  {
    if (!comp.isRunning()) throw new NotRunningException();
    if (action == null) throw new NullPointerException("Null action");
    long s = start.getMillis();
    long p = relPeriod.getMillis();
    if (s <= 0) throw new IllegalArgumentException("start <= 0");
    if (p <= 0) throw new IllegalArgumentException("period <= 0");
    NClockTicket ticket = new NClockTicket(comp, action, arg);
    ticket.nextUpdate = s;
    ticket.period = p;
    enqueueTicket(ticket);
    return ticket;
  }

//////////////////////////////////////////////////////////////////////////
// Clock.Ticket Scanning
//////////////////////////////////////////////////////////////////////////

  /**
   * Enqueue a ticket into one of the three queues.
   */
  void enqueueTicket(NClockTicket ticket)
  {
    long ms = ticket.period;
    // Periodic tickets are classed by period, one-shot tickets by time remaining. For example, a
    // one-shot with 1500 ms left goes to the short queue, a 5000 ms period to medium, and 120000
    // ms to long.
    if (ms <= 0) ms = ticket.millisLeft();
    if (ms < shortTimerThreshold)
      shortTimers.enqueue(ticket);
    else if (ms < mediumTimerThreshold)
      mediumTimers.enqueue(ticket);
    else
      longTimers.enqueue(ticket);
  }

//////////////////////////////////////////////////////////////////////////
// Resources
//////////////////////////////////////////////////////////////////////////

  public void reportResources(ResourceReport r)
  {
    // Before the first scan scanCount is 0, so this double division yields NaN rather than
    // throwing.
    double avg = (double)totalTicksInsideScan / (double)scanCount;
    double last10Avg = (double)deltaTicksInsideScan / (double)10;
    double uptime = Clock.ticks() - startTicks;
    // The share of uptime spent inside scans. For example, 300 ticks in scans over 60000 ticks of
    // uptime is 0.5, which the int cast below reports as "0%".
    double usage = (double)totalTicksInsideScan / uptime * 100.0;

    r.put("engine.scan.lifetime", timeFormat.format(avg));

    // The first entry of each sorted list is the largest; until any peak is recorded it is the -1
    // placeholder at END_OF_TIME.
    EngineStats stats = peakScanStats.getFirst();
    r.put("engine.scan.peak", timeFormat.format(stats.getTicks()));
    r.put("engine.scan.timeOfPeak", stats.getTime().toString());

    stats = peakInterscanStats.getFirst();
    r.put("engine.scan.peakInterscan", timeFormat.format(stats.getTicks()));
    r.put("engine.scan.timeOfPeakInterscan", stats.getTime().toString());

    r.put("engine.scan.recent",   timeFormat.format(last10Avg));
    r.put("engine.scan.usage", (int)usage + "%");

    r.put("engine.queue.shortTimers",  "" + shortTimers.size  + " (Peak " + shortTimers.peak + ")");
    r.put("engine.queue.mediumTimers", "" + mediumTimers.size + " (Peak " + mediumTimers.peak + ")");
    r.put("engine.queue.longTimers",   "" + longTimers.size   + " (Peak " + longTimers.peak + ")");
    r.put("engine.queue.actions",      "" + actionQueue.size() + " (Peak " + actionQueue.peak() + ")");
  }

  static DecimalFormat timeFormat = new DecimalFormat("#.000 ms");

//////////////////////////////////////////////////////////////////////////
// Spy
//////////////////////////////////////////////////////////////////////////

  public void postInit()
  {
    SummaryPage summary = new SummaryPage();
    // Registers the summary under the sys managers spy tree; each sub-page is reachable by the
    // name given here.
    Nre.spySysManagers.add("engineManager", summary);
    summary.add("shortTimers", new TicketQueuePage(shortTimers));
    summary.add("mediumTimers", new TicketQueuePage(mediumTimers));
    summary.add("longTimers", new TicketQueuePage(longTimers));
    summary.add("asyncQueue", new AsyncQueuePage());
    summary.add("hogs", new HogsPage());
    summary.add("resetHogs", new ResetHogsPage());
    summary.add("resetPeakScanTime", new ResetPeakScanTime());
  }

  /**
   * Summary spy page.
   */
  public class SummaryPage extends SpyDir
  {
    public Spy find(String name)
    {
      // Names carrying a verified CSRF token are mapped to the reset pages; this is how the
      // token-bearing links written below resolve.
      if(SpyWriter.verifyNameAndCsrfToken(name, "resetHogs"))
        return super.find("resetHogs");
      if(SpyWriter.verifyNameAndCsrfToken(name, "resetPeakScanTime"))
        return super.find("resetPeakScanTime");
      return super.find(name);
  }
    public void write(SpyWriter out) throws Exception
    {
      double avg = (double)totalTicksInsideScan / (double)scanCount;
      double last10Avg = (double)deltaTicksInsideScan / (double)10;
      // Copied to locals once so both rows describe the same snapshot while the engine thread may
      // be changing the fields.
      BComponent    curComp   = currentComponent;
      Action        curAction = currentAction;

      out.startProps();
      out.prop("atSteadyState",        Sys.atSteadyState());
      out.prop("suspended",            "" + suspended);
      out.prop("scanCount",            "" + scanCount);
      out.prop("runtime",              timeStr(Clock.ticks()-startTicks));
      out.prop("totalTicksInsideScan", timeStr(totalTicksInsideScan));
      out.prop("averageTime/scan",     "" + avg + "ms");
      out.prop("averageTimeLast10Scan", "" + last10Avg + "ms");
      out.trTitle("Peak Scan Stats (time in scan)", 2);
      BFacets showMsFacets = BFacets.make("showMilliseconds", true);
      int i = 0;
      synchronized( peakScanStats )
      {
        for (EngineStats stats : peakScanStats)
        {
          out.prop("engine.scan.peak[" + i + "]", timeStr(stats.getTicks()) + " @ " + stats.getTime().toString(showMsFacets));
          i++;
        }
      }
      out.trTitle("Peak Interscan Stats (time in between scans)", 2);
      i = 0;
      synchronized( peakInterscanStats )
      {
        for (EngineStats stats : peakInterscanStats)
        {
          out.prop("engine.scan.peakInterscan[" + i + "]", timeStr(stats.getTicks()) + " @ " + stats.getTime().toString(showMsFacets));
          i++;
        }
      }
      out.trTitle("Actions", 2);
      out.prop("currentComponent", curComp == null ? "null" : curComp.toDebugString());
      out.prop("currentAction",    curAction);
      out.prop("<a href='" + out.href("asyncQueue") + "'>Async Action Queue</a>", "" + actionQueue.size() + " (Peak " + actionQueue.peak() + ")");
      out.prop("<a href='" + out.href("hogs") + "'>Engine Hogs</a>", "");
      out.prop("<a href='" + out.href(SpyWriter.addCsrfToken("resetHogs")) + "'>Reset Engine Hogs</a>", "");
      out.prop("<a href='" + out.href(SpyWriter.addCsrfToken("resetPeakScanTime")) + "'>Reset Peak Scan Time</a>", "");
      out.trTitle("Short Timers (" + shortTimerThreshold + "ms or less)", 2);
      shortTimers.writeSummary(out, "shortTimers");
      out.trTitle("Medium Timers (" + shortTimerThreshold + "ms to " + mediumTimerThreshold + "ms)", 2);
      mediumTimers.writeSummary(out, "mediumTimers");
      out.trTitle("Long Timers (" + mediumTimerThreshold + "ms or greater)", 2);
      longTimers.writeSummary(out, "longTimers");

      out.endProps();
    }
  }

  public class TicketQueuePage extends Spy
  {
    TicketQueuePage(TicketQueue q) { this.q = q; }
    public void write(SpyWriter out) throws Exception
    {
      out.startTable(true);
      out.trTitle("Timer Clock.Ticket Queue: " + BAbsTime.make(), 6);
      out.w("<tr>").th("Mode").th("Next Update").th("Period").th("Component").th("Action").th("ActionArg").w("</tr>\n");
      int count = 0;
      for (NClockTicket ticket = q.head; ticket != null; ticket = ticket.next)
      {
        long left = ticket.millisLeft();
        // Output is capped at 1000 rows, after which a single "more..." row ends the table.
        if (++count > 1000) { out.tr("more...", "", "", "", "", ""); break; }
        out.tr(ticket.nextUpdate < 0 ? "ticks" : "millis", timeStr(left), "" + ticket.period,
               ticket.component.toDebugString(), ticket.action, ticket.arg);
      }
      out.endTable();
    }

    TicketQueue q;
  }

  public class AsyncQueuePage extends Spy
  {
    public void write(SpyWriter out) throws Exception
    {
      out.startTable(true);
      out.trTitle("Async Action Queue", 2);
      out.w("<tr>").th("Component").th("Action").w("</tr>\n");
      synchronized (actionQueue)
      {
        int count = 0;
        for (Iterator<ActionQueue.Entry> it = actionQueue.iterator(); it.hasNext(); )
        {
          if (++count > 1000) { out.tr("more...", ""); break; }
          ActionQueue.Entry entry = it.next();
          out.tr(entry.component.toDebugString(), entry.action);
        }
      }
      out.endTable();
    }
  }

  static String timeStr(long t)
  {
    // Renders raw milliseconds followed by the BRelTime form, for example "1500ms [...]".
    return "" + t + "ms [" + BRelTime.toString(t)+"]";
  }

  public class ResetPeakScanTime extends Spy
  {
    public void write(SpyWriter out) throws Exception
    {
      BStation station = Sys.getStation();
      if (station == null) { out.w("Not station VM"); return; }

      // Refills both peak lists with placeholders; the scan counters and totals are left as they
      // are.
      resetEngineStats();

      out.w("Peak Scan Time reset");
    }
  }

  public class ResetHogsPage extends Spy
  {
    public void write(SpyWriter out) throws Exception
    {
      BStation station = Sys.getStation();
      if (station == null) { out.w("Not station VM"); return; }
      allComponents :
      {
        BComponent[] allComponents = station.getComponentSpace().getAllComponents();
        for (BComponent component: allComponents)
          component.fw(32); // reset hog ticks and count
      }
      out.w("Hogs data reset");
    }
  }
  public class HogsPage extends Spy
  {
    public void write(SpyWriter out) throws Exception
    {
      BStation station = Sys.getStation();
      if (station == null) { out.w("Not station VM"); return; }

      allComponents:
      {
        BComponent[] c = station.getComponentSpace().getAllComponents();
        Long[] t = new Long[c.length];
        Long zero = Long.valueOf(0);

        for (int i=0; i<c.length; ++i)
        {
          // A null result counts as zero so every component has a sortable total.
          t[i] = (Long)c[i].fw(22); // hog ticks
          if (t[i] == null) t[i] = zero;
        }
        // The ranking loop stops at the first zero total, so it relies on the sort putting larger
        // totals first with the component array reordered alongside.
        SortUtil.sort(t, c, false);
        out.startTable(true);
        out.trTitle("Engine Hogs", 4);
        out.w("<tr>").th("Rank").th("Component").th("Type").th("Total Time").th("Total Count").th("Avg time").w("</tr>\n");
        for (int i = 0; i < 100 && i < c.length; i++)
        {
          BComponent comp = c[i];
          if (Objects.equals(t[i], zero)) break;
          long time = t[i];
          Long xcount = (Long)c[i].fw(31); // hog count
          long xc = xcount.longValue();
          long avg = 0;
          if (xc == 0)
            avg = 0;
          else
            avg = time / xc;

          // Totals are divided by 1,000,000 for the millisecond column and averages by 1,000 for
          // microseconds. For example, a total of 5,000,000,000 over 1000 calls prints 5000 ms and
          // 5000 us.
          out.tr("" + i, comp.toPathString(), comp.getType(),
            timeStr(time / 1000000), xcount.toString(), (avg / 1000) + " us");
        }
        out.endTable();
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
//Engine thread accessors
//////////////////////////////////////////////////////////////////////////
  public void suspend() { suspended = true; }
  /**
   * Suspension only skips execute; the thread keeps sleeping and waking, so resuming takes effect
   * on the next wake-up.
   */
  public void resume()  { suspended = false; }

  public int getPriority()
  {
    return engineThread.getPriority();
  }

  class EngineThread extends Thread
  {
    public EngineThread()
    {
      super(Nre.mainThreadGroup, "Nre:Engine");
      // As a daemon the engine thread does not keep the VM alive on its own.
      setDaemon(true);
      initStats();
    }

    public void run()
    {
      for (;;)
      {
        try
        {
          // The sleep comes before each scan, so scans are spaced by at least engineSleepPeriod
          // plus the scan's own duration.
          Thread.sleep(engineSleepPeriod);

          if (suspended) continue;

          execute();
        }
        catch (Throwable e)
        {
          // Any Throwable from a scan is logged and the loop keeps running, so one failing scan
          // does not stop the engine.
          log.log(Level.SEVERE, "Error in run", e);
        }
      }
    }
  }

  public int getCycles()
  {
    return scanCount;
  }

  public long getTotalTicksInsideCycle()
  {
    return totalTicksInsideScan;
  }

  public float getAverageTicks()
  {
    // The last ten-scan window divided by 10; it stays 0 until ten scans have run.
    double last10Avg = (double)deltaTicksInsideScan / (double)10;
    return (float)last10Avg;
  }

  public long getPeakTicksInsideScan()
  {
    return peakScanStats.getFirst().getTicks();
  }

  public void resetEngineStats()
  {
    initStats();
  }

  private void initStats()
  {
    // The list length comes from the niagara.engineStatCount system property, defaulting to 10,
    // read in a privileged block.
    engineStateCount = (int) AccessController.doPrivileged((PrivilegedAction<Integer>) () ->
      Integer.getInteger("niagara.engineStatCount", 10));

    synchronized( peakScanStats )
    {
      peakScanStats.clear();
      while (peakScanStats.size() < engineStateCount)
      {
        // Placeholders of -1 keep the list at full length, so getFirst and getLast in execute and
        // the reports always find an entry and any real duration beats them.
        peakScanStats.add(new EngineStats(-1, BAbsTime.END_OF_TIME));
      }
    }
    synchronized( peakInterscanStats )
    {
      peakInterscanStats.clear();
      while (peakInterscanStats.size() < engineStateCount)
      {
        peakInterscanStats.add(new EngineStats(-1, BAbsTime.END_OF_TIME));
      }
    }
  }

  public class EngineStats
  {
    private long ticks;
    private BAbsTime time;
    public EngineStats( long ticks, BAbsTime time )
    {
      this.ticks = ticks;
      this.time = time;
    }

    public long getTicks() { return ticks; }
    public BAbsTime getTime() { return time; }

    public String toString()
    {
      return getTicks() + " @ " + getTime();
    }
  }

  public LinkedList<EngineStats> getPeakScanStats()
  {
    // Returns a new list so callers cannot change the engine's own lists.
    return new LinkedList<>(peakScanStats);
  }

  public LinkedList<EngineStats> getPeakInterscanStats()
  {
    return new LinkedList<>(peakInterscanStats);
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  public static final Logger log = Logger.getLogger("sys.engine");

  /**
   * The same 1000 ms bound serves both as the maximum tick spread of a valid sample and as the
   * minimum jump reported as a clock change.
   */
  private static final int SYSTEM_CLOCK_CHANGE_TOLERANCE = 1000;

  /**
   * Public and static, so a change affects the spacing of every later scan.
   */
  public static long engineSleepPeriod = 20;

  private EngineThread  engineThread;
  private final long   startTicks;

  /**
   * Volatile because spy pages and getCycles read it from threads other than the engine thread.
   */
  private volatile int    scanCount;
  private long    totalTicksInsideScan;
  private long lastTotalTicksInsideScan = 0;
  private long deltaTicksInsideScan = 0;
  private long    endScanTicks = 0;
  private long    lastMillisVsTicksDelta;
  private final ActionQueue actionQueue = new ActionQueue();
  private BComponent     currentComponent;
  private Action       currentAction;
  /**
   * Compared against tick differences in execute; lastNetworkInterfaceCheckTicks starts at
   * construction, so the first check comes after ten seconds.
   */
  private static final int NETWORK_INTERFACE_CHECK_TICKS = 10000; // Check for network interface changes every 10 seconds
  private long lastNetworkInterfaceCheckTicks = Clock.ticks();
  private boolean       suspended = false;

  private int engineStateCount = 10;
  /**
   * Both lists are sorted largest first and guarded by their own monitors, because spy pages read
   * them while the engine thread inserts.
   */
  private final LinkedList<EngineStats> peakScanStats = new LinkedList<>();
  private final LinkedList<EngineStats> peakInterscanStats = new LinkedList<>();

  /**
   * Tickets with a period or time left below this go to the short queue; medium holds those below
   * mediumTimerThreshold, and long holds the rest.
   */
  public static long shortTimerThreshold = 2100;   // 2.1 seconds
  public static long mediumTimerThreshold = 61000;  // 61 seconds
  public TicketQueue shortTimers = new TicketQueue(100, 1000);
  public TicketQueue mediumTimers = new TicketQueue(1000, 10000);
  public TicketQueue longTimers = new TicketQueue(1000, 30000);
}
