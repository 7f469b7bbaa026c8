/*
 * Runs on a booted home. The first test adds, renames and removes dynamic slots and checks each
 * step's event. The other tests place counters and plain components under one root and link their
 * slots, property to property, topic to action, and across value types. A link carries nothing
 * until root.start(), and after root.stop() the target reads 0 and no longer follows the source.
 */
package javax.baja.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.TestHome;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.ComponentTest.BCounter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Dynamic slots and links of running components, on a booted runtime.
 */
public class LinkTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  @Test
  public void dynamicSlotsAreAddedRenamedAndRemoved()
  {
    BComponent c = new BComponent();
    List<BComponentEvent> events = new ArrayList<>();
    Subscriber.make(events::add).subscribe(c);

    Property note = c.add("note", BString.make("a"));
    assertTrue(note.isDynamic());
    assertEquals(BComponentEvent.PROPERTY_ADDED, events.get(0).getId());
    assertThrows(DuplicateSlotException.class, () -> c.add("note", BString.make("b")));
    assertThrows(IllegalNameException.class, () -> c.add("a b", BString.make("b")));
    // A trailing '?' asks for a unique name, so "note" becomes "note1" because "note" is already
    // taken.
    assertEquals("note1", c.add("note?", BString.make("b")).getName());

    // Renaming keeps the same Property object under the new name.
    c.rename(note, "memo");
    assertSame(note, c.getSlot("memo"));
    assertEquals(BComponentEvent.PROPERTY_RENAMED, events.get(events.size() - 1).getId());

    // remove returns the value the slot held.
    assertEquals(BString.make("a"), c.remove(note));
    assertNull(c.getSlot("memo"));
    assertEquals(BComponentEvent.PROPERTY_REMOVED, events.get(events.size() - 1).getId());
  }

  @Test
  public void linksCarryValuesActionsAndTopicsWhileRunning()
  {
    BComponent root = new BComponent();
    BCounter a = new BCounter();
    BCounter b = new BCounter();
    BCounter c = new BCounter();
    root.add("a", a);
    root.add("b", b);
    root.add("c", c);
    b.add(null, new BLink(a, BCounter.count, BCounter.count));
    c.add(null, new BLink(BOrd.make("slot:/a"), "overflow", "increment", true));

    a.setInt(BCounter.count, 2);
    // Links do nothing before the tree is started.
    assertEquals(0, b.getInt(BCounter.count));

    root.start();
    assertTrue(b.isRunning());
    // Starting copies a's current count of 2 into b at once.
    assertEquals(2, b.getInt(BCounter.count));
    a.setInt(BCounter.count, 5);
    assertEquals(5, b.getInt(BCounter.count));

    // a goes from 5 to 11 and fires overflow. b follows the count, and the topic link invokes c's
    // increment with 11, taking c from 0 to 11.
    a.invoke(BCounter.increment, BInteger.make(6));
    assertEquals(11, b.getInt(BCounter.count));
    assertEquals(11, c.getInt(BCounter.count));

    root.stop();
    // After stop, b reads 0 and further changes to a do not reach it.
    assertEquals(0, b.getInt(BCounter.count));
    a.setInt(BCounter.count, 1);
    assertEquals(0, b.getInt(BCounter.count));
  }

  @Test
  public void linksBetweenTypesGoThroughAConverter()
  {
    BComponent root = new BComponent();
    BComponent source = new BComponent();
    BComponent target = new BComponent();
    source.add("num", BDouble.make(1));
    target.add("text", BString.DEFAULT);
    target.add("point", new BStatusNumeric());
    target.add("blocked", BRelTime.DEFAULT);
    root.add("source", source);
    root.add("target", target);
    target.add(null, new BLink(source, source.getSlot("num"), target.getSlot("text")));
    target.add(null, new BLink(source, source.getSlot("num"), target.getSlot("point")));
    target.add(null, new BLink(target, target.getSlot("text"), target.getSlot("blocked")));
    root.start();

    source.set("num", BDouble.make(2.5));
    // A double reaches a string slot as its text, and a status numeric slot as its value.
    assertEquals(BString.make("2.5"), target.get("text"));
    assertEquals(2.5, ((BStatusNumeric)target.get("point")).getValue());
    assertSame(BRelTime.DEFAULT, target.get("blocked"));
    root.stop();
  }
}
