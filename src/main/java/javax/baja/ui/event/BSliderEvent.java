/*
 * Carries a slider's numeric value along with the widget event's id and source.
 */
package javax.baja.ui.event;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BSliderEvent models slider.
 * Type values are:
 *   - BSliderEvent.VALUE_CHANGED
 *   
 *
 */
public class BSliderEvent
  extends BWidgetEvent
{

  public BSliderEvent(int type, BWidget source, double value)
  {
    super(type, source);
    this.value = value;
  }

  /**
   * Leaves value at 0.0.
   */
  public BSliderEvent() {}	 
  public double getValue() { return value; }

  /**
   * The text always names VALUE_CHANGED whatever the id, and the value follows val directly, so
   * 2.5 prints as BSliderEvent[VALUE_CHANGED val2.5].
   */
  public String toString(Context context)
  { return "BSliderEvent[VALUE_CHANGED val" + value + "]"; }

  private double value;

  public static final int VALUE_CHANGED = 602;
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSliderEvent.class);

}
