package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * SlotCursor iterates the slots of a complex; after each
 * successful next the current slot and its value are at hand.
 */
public interface SlotCursor<T extends Slot>
  extends Cursor<BValue>, Iterable<T>
{
  /**
   * The remaining slots, for use in a for-each loop.
   */
  default java.util.Iterator<T> iterator()
  {
    return stream().iterator();
  }

  /**
   * The remaining slots as a stream.
   */
  default Stream<T> stream()
  {
    List<T> slots = new ArrayList<>();
    while (next()) slots.add(slot());
    return slots.stream();
  }

  /**
   * Move to the next slot; false at the end.
   */
  boolean next();

  /**
   * Move to the next property whose value is an instance of the class.
   */
  boolean next(Class<?> cls);

  /**
   * Move to the next property whose value is a component.
   */
  boolean nextComponent();

  /**
   * Move to the next property whose value is not a simple.
   */
  boolean nextObject();

  /**
   * Get the current slot.
   */
  T slot();

  /**
   * Get the current slot as a property.
   */
  Property property();

  /**
   * Get the value of the current property, or null for other slots.
   */
  BValue get();

  /**
   * Get the complex whose slots the cursor walks.
   */
  BObject target();

  /**
   * Get how the value of the current property is held: 1 boolean,
   * 2 int, 3 long, 4 float, 5 double, 6 string, 7 any other object.
   */
  int getTypeAccess();

  /** Get the current value as a boolean primitive. */
  boolean getBoolean();

  /** Get the current value as an int primitive. */
  int getInt();

  /** Get the current value as a long primitive. */
  long getLong();

  /** Get the current value as a float primitive. */
  float getFloat();

  /** Get the current value as a double primitive. */
  double getDouble();

  /** Get the current value as a String. */
  String getString();
}
