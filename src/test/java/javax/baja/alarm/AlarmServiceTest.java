/*
 * Wires an alarm service holding an hvac class, an alarm source and two collecting recipients into
 * a started component space. It then follows one alert from AlarmSupport through routing, the
 * alarm database, an acknowledgement made at the service, and a clear. A recipient only receives
 * records through a link from an alarm class's alarm topic to its routeAlarm action, so which
 * collector fills up shows which class routed the record.
 */
package javax.baja.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.TestHome;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.jupiter.api.Test;

/**
 * An alert raised through AlarmSupport is stored and routed to the
 * recipients linked to its alarm class; an acknowledgement made at
 * the service is stored and routed again, and clearing it removes it.
 */
public class AlarmServiceTest
{
  public static class BSource
    extends BComponent
    implements BIAlarmSource
  {
    /**
     * Exposes ackAlarm as an action; its handler passes the record to the source's AlarmSupport
     * and answers true.
     */
    public static final Action ackAlarm = newAction(0, new BAlarmRecord(), null);
    public BBoolean ackAlarm(BAlarmRecord r) { return (BBoolean)invoke(ackAlarm, r, null); }
    public BBoolean doAckAlarm(BAlarmRecord r) throws Exception
    {
      support.ackAlarm(r);
      return BBoolean.TRUE;
    }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSource.class);
    /**
     * Alerts raised through this support go to the alarm class named hvac.
     */
    final AlarmSupport support = new AlarmSupport(this, "hvac");
  }

  public static class BCollector
    extends BAlarmRecipient
  {
    public void handleAlarm(BAlarmRecord r) { got.add(r); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCollector.class);
    final List<BAlarmRecord> got = new ArrayList<>();
  }

  @Test
  public void alertIsRoutedStoredAndAcked() throws Exception
  {
    TestHome.bootWithStationHome();
    BComponent root = new BComponent();
    BAlarmService service = new BAlarmService();
    BAlarmClass hvac = new BAlarmClass();
    service.add("hvac", hvac);
    BSource source = new BSource();
    BCollector hvacRecipient = new BCollector();
    BCollector defaultRecipient = new BCollector();
    root.add("alarm", service);
    root.add("source", source);
    root.add("hvacRecipient", hvacRecipient);
    root.add("defaultRecipient", defaultRecipient);
    hvacRecipient.add(null, new BLink(hvac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm));
    // The default recipient listens only on the service's default class, so while it stays empty
    // the alert was not routed there.
    defaultRecipient.add(null, new BLink(service.getDefaultAlarmClass(), BAlarmClass.alarm, BAlarmRecipient.routeAlarm));
    new BComponentSpace("alarms", "alarms", BOrd.make("local:")).setRootComponent(root);
    root.start();
    try
    {
      BAlarmRecord alert = source.support.newAlert(BFacets.make("msgText", "filter dirty"));
      assertEquals(1, hvacRecipient.got.size());
      assertEquals(0, defaultRecipient.got.size());
      assertTrue(alert.isOpen());
      assertEquals(BSourceState.alert, hvacRecipient.got.get(0).getSourceState());
      // An unknown class name such as none resolves to the default class.
      assertSame(service.getDefaultAlarmClass(), service.lookupAlarmClass("none"));

      try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
      {
        // The count is read before the acknowledgement, so the later equal count shows the acked
        // record replaced the stored one rather than adding a new record.
        int count = conn.getRecordCount();
        service.ackAlarm(alert, "admin");
        BAlarmRecord stored = conn.getRecord(alert.getUuid());
        assertEquals(BAckState.acked, stored.getAckState());
        assertEquals("admin", stored.getUser());
        assertFalse(stored.isOpen());
        assertEquals(count, conn.getRecordCount());
      }
      // The acknowledgement is routed through the hvac class too, so that recipient now holds two
      // records.
      assertEquals(2, hvacRecipient.got.size());

      // cleared, also from the file the database reads when it opens
      try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
      {
        conn.clearRecord(alert.getUuid());
      }
      // open is called again before the lookup, so the record has to be gone after a reload and
      // not only from memory.
      service.getAlarmDb().open();
      try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
      {
        assertNull(conn.getRecord(alert.getUuid()));
      }
    }
    finally
    {
      root.stop();
      root.remove("alarm");
    }
  }
}
