/*
 * Maps value linearly between min and max onto the usable track, which is the widget's length
 * minus one thumb width. thumb() turns value into a thumb position for painting, and moveTo turns
 * a mouse point back into a value on the same scale, so a press or drag centers the thumb on the
 * pointer. A vertical slider runs bottom to top, with min at the bottom.
 */
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BSliderEvent;

import com.tridium.ui.theme.SliderTheme;
import com.tridium.ui.theme.Theme;

/**
 * BSlider picks a value between min and max by dragging its thumb
 * along the track.
 */
public class BSlider
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property orientation = newProperty(0, BOrientation.horizontal, null);
  public BOrientation getOrientation() { return (BOrientation)get(orientation); }
  public void setOrientation(BOrientation v) { set(orientation, v, null); }

  public static final Property min = newProperty(0, 0.0, null);
  public double getMin() { return getDouble(min); }
  public void setMin(double v) { setDouble(min, v, null); }

  public static final Property max = newProperty(0, 100.0, null);
  public double getMax() { return getDouble(max); }
  public void setMax(double v) { setDouble(max, v, null); }

  public static final Property value = newProperty(0, 0.0, null);
  public double getValue() { return getDouble(value); }
  /**
   * Clamps to [min, max] with both ends included; e.g. 120 with the defaults stores 100.
   */
  public void setValue(double v) { setDouble(value, Math.max(getMin(), Math.min(getMax(), v)), null); }

  /** The track's brush; the null brush paints the theme's. */
  public static final Property trackBrush = newProperty(0, BBrush.NULL, null);
  public BBrush getTrackBrush() { return (BBrush)get(trackBrush); }
  public void setTrackBrush(BBrush v) { set(trackBrush, v, null); }

  /** The thumb's brush; the null brush paints the theme's. */
  public static final Property thumbBrush = newProperty(0, BBrush.NULL, null);
  public BBrush getThumbBrush() { return (BBrush)get(thumbBrush); }
  public void setThumbBrush(BBrush v) { set(thumbBrush, v, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Fired with the new value while the thumb is dragged.
   */
  public static final Topic valueChanged = newTopic(0, null);
  public void fireValueChanged(BSliderEvent event) { fire(valueChanged, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlider.class);

  private boolean horizontal() { return getOrientation() == BOrientation.horizontal; }

  public void computePreferredSize()
  {
    double w = Theme.slider().getFixedWidth(this);
    // Along the axis the size is a fixed 100; across it the theme's width.
    if (horizontal()) setPreferredSize(100, w);
    else setPreferredSize(w, 100);
  }

  /** The thumb's bounds. */
  private RectGeom thumb()
  {
    double tw = Theme.slider().getThumbWidth(this);
    // Only the length minus one thumb width is usable, so the thumb stays wholly inside the widget
    // at both ends.
    double len = (horizontal() ? getWidth() : getHeight()) - tw;
    double range = getMax() - getMin();
    // A range of zero or less puts the thumb at the start rather than dividing by it; e.g. width
    // 110, thumb 10 and value 25 of 0 to 100 give pos 25.
    double pos = range <= 0 ? 0 : len * (getValue() - getMin()) / range;
    // Vertically the position is measured up from the bottom, so y is len - pos.
    return horizontal() ? new RectGeom(pos, 0, tw, getHeight()) : new RectGeom(0, len - pos, getWidth(), tw);
  }

  public void paint(Graphics g)
  {
    SliderTheme t = Theme.slider();
    // The whole widget is the track; the thumb is painted over it.
    t.paintTrack(g, this, new RectGeom(0, 0, getWidth(), getHeight()));
    t.paintThumb(g, this, thumb());
  }

  public void mousePressed(BMouseEvent e) { moveTo(e); }

  public void mouseDragged(BMouseEvent e) { moveTo(e); }

  /**
   * Put the thumb's middle under the mouse.
   */
  private void moveTo(BMouseEvent e)
  {
    if (!isEnabled()) return;
    double tw = Theme.slider().getThumbWidth(this);
    double len = (horizontal() ? getWidth() : getHeight()) - tw;
    // A widget no longer than the thumb leaves no room to move, so the mouse is ignored instead of
    // dividing by zero or a negative length.
    if (len <= 0) return;
    // Taking off half a thumb puts the thumb's middle under the pointer, and vertically the
    // coordinate is flipped; e.g. width 110, thumb 10, x 55 give p 50 over len 100, so value 50 of
    // 0 to 100.
    double p = horizontal() ? e.getX() - tw/2 : len - (e.getY() - tw/2);
    setValue(getMin() + (getMax() - getMin()) * p / len);
    // The event carries the clamped value read back from the property, and it fires on each press
    // and drag move even when the value did not change.
    fireValueChanged(new BSliderEvent(BSliderEvent.VALUE_CHANGED, this, getValue()));
    repaint();
  }

  public String getStyleSelector() { return "slider"; }
}
