/*
 * A slot cursor over a complex's frozen slots and optional dynamic table that keeps only the
 * actions.
 */
package com.tridium.sys.schema;

import javax.baja.sys.BComplex;
import javax.baja.sys.Action;
import javax.baja.sys.Slot;

/**
 * ActionCursor walks the actions of a complex.
 */
public class ActionCursor
  extends SlotsCursor<Action>
{
  public ActionCursor(BComplex instance, Slot[] frozen, DynamicTable table)
  {
    super(instance, frozen, table);
  }

  /**
   * Frozen NAction slots and dynamic NActionProperty slots both answer true here.
   */
  boolean accept(Slot slot)
  {
    return slot.isAction();
  }
}
