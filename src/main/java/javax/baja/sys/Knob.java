package javax.baja.sys;

/**
 * Knob is the source end of a link, installed on the
 * source component's slot.
 */
public interface Knob
{
  /**
   * Get the link whose source this knob is.
   */
  BLink getLink();

  BComponent getSourceComponent();

  Slot getSourceSlot();

  BComponent getTargetComponent();

  Slot getTargetSlot();

  String getTargetSlotName();
}
