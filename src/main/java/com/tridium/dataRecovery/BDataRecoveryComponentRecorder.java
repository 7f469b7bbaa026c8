package com.tridium.dataRecovery;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDataRecoveryComponentRecorder is told of the changes to the
 * components of a space that must survive until the next save.
 */
public abstract class BDataRecoveryComponentRecorder
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryComponentRecorder.class);

  /**
   * True if the change of the given event id (the recovery ids:
   * 1 added, 2 removed, 3 renamed, 4 reordered, 6 flags, 7 facets,
   * 10 recategorized) to the slot, with the flags (-1 for no slot),
   * must be recorded.
   */
  public abstract boolean isEventCritical(int eventId, BComponent comp, Slot slot, int flags, Context cx);

  /**
   * Record the event.
   */
  public abstract void record(BDataRecoveryComponentEvent event, Context cx);
}
