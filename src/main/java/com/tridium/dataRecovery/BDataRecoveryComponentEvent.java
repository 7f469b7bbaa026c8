/*
 * Holds one change to a component as a record that cannot be changed: an event id, the component's
 * handle, a slot name and whichever of value, flags, facets and names that kind of change needs.
 * Each static factory fills only the fields of its kind, leaving the others null or zero, and all
 * of them pass through the one private constructor, which takes the handle from the component and
 * stores the value through newCopy. toString shows just the id, handle and slot name.
 */
package com.tridium.dataRecovery;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDataRecoveryComponentEvent is one change to a component,
 * kept by a data recovery recorder so that it can be replayed
 * onto the last saved copy of the station.
 */
public final class BDataRecoveryComponentEvent
  extends BObject
{
  /**
   * Event ids; the numbers skip 5, 8 and 9, so readers must compare against these constants rather
   * than treat them as a dense range.
   */
  static final int ADD        = 1;
  static final int REMOVE     = 2;
  static final int RENAME     = 3;
  static final int REORDER    = 4;
  static final int FLAGS      = 6;
  static final int FACETS     = 7;
  static final int RECATEGORIZE = 10;

  public static BDataRecoveryComponentEvent makeAddEvent(BComponent comp, String name, BValue value, int flags, BFacets facets)
  {
    return new BDataRecoveryComponentEvent(ADD, comp, name, value, flags, facets, null);
  }

  public static BDataRecoveryComponentEvent makeRemoveEvent(BComponent comp, String name)
  {
    return new BDataRecoveryComponentEvent(REMOVE, comp, name, null, 0, null, null);
  }

  public static BDataRecoveryComponentEvent makeRenameEvent(BComponent comp, String oldName, String newName)
  {
    // The old name goes in slotName and the new name is carried as the single entry of names.
    return new BDataRecoveryComponentEvent(RENAME, comp, oldName, null, 0, null, new String[] { newName });
  }

  public static BDataRecoveryComponentEvent makeReorderEvent(BComponent comp, Property[] props)
  {
    // Only the property names are kept, in the order given; an empty array gives an empty name
    // list.
    String[] names = new String[props.length];
    for (int i = 0; i < props.length; ++i) names[i] = props[i].getName();
    return new BDataRecoveryComponentEvent(REORDER, comp, null, null, 0, null, names);
  }

  public static BDataRecoveryComponentEvent makeFlagsChangeEvent(BComponent comp, String name, int flags)
  {
    return new BDataRecoveryComponentEvent(FLAGS, comp, name, null, flags, null, null);
  }

  public static BDataRecoveryComponentEvent makeFacetsChangeEvent(BComponent comp, String name, BFacets facets)
  {
    return new BDataRecoveryComponentEvent(FACETS, comp, name, null, 0, facets, null);
  }

  public static BDataRecoveryComponentEvent makeRecategorizeEvent(BComponent comp, BCategoryMask mask, BCategoryMask old)
  {
    // Only the new mask is stored, as the event's value.
    return new BDataRecoveryComponentEvent(RECATEGORIZE, comp, null, mask, 0, null, null);
  }

  private BDataRecoveryComponentEvent(int id, BComponent comp, String slotName, BValue value,
                                      int flags, BFacets facets, String[] names)
  {
    this.id = id;
    // The component is kept by its handle, not by reference; comp must not be null.
    this.componentHandle = comp.getHandle();
    this.slotName = slotName;
    // A non-null value is stored as the result of newCopy(true), not as the instance passed in;
    // events without a value keep null.
    this.value = value == null ? null : value.newCopy(true);
    this.flags = flags;
    this.facets = facets;
    this.names = names;
  }

  public String toString()
  {
    return "DataRecoveryComponentEvent(" + id + ", " + componentHandle + ", " + slotName + ")";
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryComponentEvent.class);

  private final int id;
  private final Object componentHandle;
  private final String slotName;
  private final BValue value;
  private final int flags;
  private final BFacets facets;
  private final String[] names;
}
