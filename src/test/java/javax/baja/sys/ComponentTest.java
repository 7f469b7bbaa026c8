/*
 * Builds BCounter, a component type with a frozen count property, an increment action, an overflow
 * topic and a child component. Events are caught by collecting them from a Subscriber into a list.
 * The tests check event ids and values, what a subscriber that leaves during its own event does to
 * the others, how a child is parented and copied, and how far lease depth reaches into children.
 */
package javax.baja.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.TestHome;

import javax.baja.util.BFormat;

import org.junit.jupiter.api.Test;

/**
 * Components on ComponentSlotMap: properties, actions, topics,
 * children and the events subscribers are told of.
 */
public class ComponentTest
{
  /** A component with a frozen property, action and topic. */
  public static class BCounter
    extends BComponent
  {
    public static final Property count = newProperty(0, 0, null);
    public static final Action increment = newAction(0, BInteger.make(1), null);
    public static final Topic overflow = newTopic(0, null);
    public static final Property child = newProperty(0, new BComponent(), null);

    /**
     * Adds the step to count and fires overflow with the new count once it passes 9. For example,
     * 3 + 7 = 10, which fires with 10 and returns 10.
     */
    public BInteger doIncrement(BInteger step)
    {
      setInt(count, getInt(count) + step.getInt());
      if (getInt(count) > 9) fire(overflow, BInteger.make(getInt(count)), null);
      return BInteger.make(getInt(count));
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCounter.class);
  }

  /**
   * The returned list fills in order as events arrive.
   */
  private static List<BComponentEvent> subscribe(BComponent c)
  {
    List<BComponentEvent> events = new ArrayList<>();
    Subscriber.make(events::add).subscribe(c);
    return events;
  }

  @Test
  public void propertiesActionsAndTopicsTellTheSubscriber()
  {
    BCounter c = new BCounter();
    List<BComponentEvent> events = subscribe(c);

    // This set is the first event the subscriber sees.
    c.setInt(BCounter.count, 3);
    assertEquals(BComponentEvent.PROPERTY_CHANGED, events.get(0).getId());
    assertEquals(BInteger.make(3), events.get(0).getValue());

    assertEquals(BInteger.make(10), c.invoke(BCounter.increment, BInteger.make(7)));
    // The increment changes count before it fires, so the topic event comes last.
    BComponentEvent last = events.get(events.size() - 1);
    assertEquals(BComponentEvent.TOPIC_FIRED, last.getId());
    assertSame(BCounter.overflow, last.getSlot());
    assertEquals(BInteger.make(10), last.getValue());
  }

  @Test
  public void aSubscriberLeavingInItsEventLetsTheNextOneHearIt()
  {
    BCounter c = new BCounter();
    Subscriber[] first = new Subscriber[1];
    // The first subscriber removes itself while handling the event.
    first[0] = Subscriber.make(e -> first[0].unsubscribe(c));
    first[0].subscribe(c);
    List<BComponentEvent> events = subscribe(c);
    c.setInt(BCounter.count, 3);
    // The second subscriber still gets its one event, even though the first left during delivery.
    assertEquals(1, events.size());
  }

  @Test
  public void childComponentsAreParentedAndCopied()
  {
    BCounter c = new BCounter();
    c.setInt(BCounter.count, 4);
    BComponent kid = (BComponent)c.get(BCounter.child);
    assertSame(c, kid.getParent());
    assertEquals("child", kid.getName());
    // %child.name% walks from the component into its child slot.
    assertEquals("4 child", BFormat.make("%count% %child.name%").format(c));
    // The child already has c as its parent, so putting it into another counter is refused.
    assertThrows(AlreadyParentedException.class, () -> new BCounter().set(BCounter.child, kid));

    BCounter copy = (BCounter)c.newCopy();
    assertEquals(4, copy.getInt(BCounter.count));
    assertSame(copy, copy.get(BCounter.child).asComponent().getParent());
    assertTrue(kid != copy.get(BCounter.child));
    // The child property is the only child component.
    assertEquals(1, c.getChildComponents().length);
    // Frozen slots belong to the type and cannot be removed.
    assertThrows(FrozenSlotException.class, () -> c.remove(BCounter.count));
  }

  @Test
  public void aLeaseByDepthSubscribesTheChildrenToThatDepth() throws Exception
  {
    TestHome.boot();
    BCounter one = new BCounter();
    // A depth of one subscribes the counter itself but not its child.
    one.lease(1);
    assertTrue(one.isSubscribed());
    assertFalse(one.get(BCounter.child).asComponent().isSubscribed());
    BCounter two = new BCounter();
    two.lease(2);
    assertTrue(two.get(BCounter.child).asComponent().isSubscribed());
  }
}
