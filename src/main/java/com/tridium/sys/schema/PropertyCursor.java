/*
 * A slot cursor over a complex's frozen slots and optional dynamic table that keeps only the
 * properties.
 */
package com.tridium.sys.schema;

import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

/**
 * PropertyCursor walks the propertys of a complex.
 */
public class PropertyCursor
  extends SlotsCursor<Property>
{
  public PropertyCursor(BComplex instance, Slot[] frozen, DynamicTable table)
  {
    super(instance, frozen, table);
  }

  /**
   * Dynamic actions and topics are NProperty subclasses, so they pass this test too.
   */
  boolean accept(Slot slot)
  {
    return slot.isProperty();
  }
}
