/*
 * An immutable record of one change to a component, with the kind of change given by one of the
 * int codes below. Each of the three constructors fills one group of fields, either slot and
 * value, or knob, or relation knob, and sets the others to null. A subscriber reads the id first
 * to know which getters carry data. toString prints the id, the component's path and the slot name
 * if there is one.
 */
package javax.baja.sys;

/**
 * BComponentEvent tells a subscriber what happened to a
 * component: a property changed, a slot was added, removed,
 * renamed, a topic fired, the component started, ...
 */
public class BComponentEvent
  extends BObject
{
  /**
   * Codes 0 through 20 are passed as the id. The class does not check an id against the
   * constructor it is used with.
   */
  public static final int PROPERTY_CHANGED       = 0;
  public static final int PROPERTY_ADDED         = 1;
  public static final int PROPERTY_REMOVED       = 2;
  public static final int PROPERTY_RENAMED       = 3;
  public static final int PROPERTIES_REORDERED   = 4;
  public static final int TOPIC_FIRED            = 5;
  public static final int FLAGS_CHANGED          = 6;
  public static final int FACETS_CHANGED         = 7;
  public static final int KNOB_ADDED             = 8;
  public static final int KNOB_REMOVED           = 9;
  public static final int RECATEGORIZED          = 10;
  public static final int COMPONENT_ADDED        = 11;
  public static final int COMPONENT_REMOVED      = 12;
  public static final int COMPONENT_RENAMED      = 13;
  public static final int COMPONENT_REORDERED    = 14;
  public static final int COMPONENT_FLAGS_CHANGED  = 15;
  public static final int COMPONENT_FACETS_CHANGED = 16;
  public static final int RELATION_KNOB_ADDED    = 17;
  public static final int RELATION_KNOB_REMOVED  = 18;
  public static final int COMPONENT_STARTED      = 19;
  public static final int COMPONENT_STOPPED      = 20;

  /**
   * Slot-and-value form: getKnob and getRelationKnob return null.
   */
  public BComponentEvent(int id, BComponent component, Slot slot, BValue value)
  {
    this.id = id;
    this.component = component;
    this.slot = slot;
    this.value = value;
    this.knob = null;
    this.relationKnob = null;
  }

  /**
   * Knob form: the slot is taken from the knob's source slot, so getSlot still works for knob
   * events. A null knob leaves the slot null instead of throwing.
   */
  public BComponentEvent(int id, BComponent component, Knob knob)
  {
    this.id = id;
    this.component = component;
    this.slot = knob == null ? null : knob.getSourceSlot();
    this.value = null;
    this.knob = knob;
    this.relationKnob = null;
  }

  /**
   * Relation knob form: slot, value and knob are all null, so toString prints only the id and the
   * path.
   */
  public BComponentEvent(int id, BComponent component, RelationKnob knob)
  {
    this.id = id;
    this.component = component;
    this.slot = null;
    this.value = null;
    this.knob = null;
    this.relationKnob = knob;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentEvent.class);

  public int getId() { return id; }

  /**
   * Get the component the event is about.
   */
  public BComponent getSourceComponent() { return component; }

  /**
   * Returns the same field as getSourceComponent.
   */
  public BComponent getComponent() { return component; }

  public Slot getSlot() { return slot; }

  /**
   * Get the value: the new value, the removed value, the old
   * name, the topic's event, the facets, ... as the id says.
   */
  public BValue getValue() { return value; }

  public Knob getKnob() { return knob; }

  public RelationKnob getRelationKnob() { return relationKnob; }

  public String toString()
  {
    // The component must be non-null, since toPathString is called without a check. For example,
    // id 0 on slot "out" gives "BComponentEvent 0 ", then the component path, then ".out".
    return "BComponentEvent " + id + " " + component.toPathString() + (slot == null ? "" : "." + slot.getName());
  }

  private final int id;
  private final BComponent component;
  private final Slot slot;
  private final BValue value;
  private final Knob knob;
  private final RelationKnob relationKnob;
}
