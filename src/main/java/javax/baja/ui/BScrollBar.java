/*
 * Maps a value and extent window onto a track between two arrow buttons along the orientation's
 * axis. thumb() derives the thumb's length from extent over range and its place from value, and
 * mousePressed tests the same geometry to choose between stepping by unitIncrement, paging by
 * extent or starting a drag. Between mouse calls, pressed holds the arrow being held, which paint
 * draws and mousePulsed repeats, and dragFrom and dragValue hold a drag; a release resets both.
 * Each user change goes through setValue, which clamps, and then fires valueModified.
 */
package javax.baja.ui;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.ScrollBarTheme;
import com.tridium.ui.theme.Theme;

/**
 * BScrollBar shows which part (value to value+extent) of a range
 * (min to max) is visible: the arrow buttons step by unitIncrement,
 * the track pages by the extent, and the thumb drags.
 */
public class BScrollBar
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property orientation = newProperty(0, BOrientation.vertical, null);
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
   * Every write through this setter, including steps and drags, passes through clamp.
   */
  public void setValue(double v) { setDouble(value, clamp(v), null); }

  public static final Property extent = newProperty(0, 10.0, null);
  public double getExtent() { return getDouble(extent); }
  public void setExtent(double v) { setDouble(extent, v, null); }

  public static final Property unitIncrement = newProperty(0, 10.0, null);
  public double getUnitIncrement() { return getDouble(unitIncrement); }
  public void setUnitIncrement(double v) { setDouble(unitIncrement, v, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Fired when the user changes the value.
   */
  public static final Topic valueModified = newTopic(0, null);
  public void fireValueModified(BWidgetEvent event) { fire(valueModified, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollBar.class);

  public BScrollBar() {}

  public BScrollBar(BOrientation orientation)
  {
    setOrientation(orientation);
  }

  private double clamp(double v)
  {
    // The range is [min, max - extent], so the visible window never runs past max; e.g. min 0, max
    // 100, extent 10 turn 95 into 90 and -5 into 0. When extent exceeds the range the lower bound
    // wins and the result is min.
    return Math.max(getMin(), Math.min(v, getMax() - getExtent()));
  }

  private boolean vertical() { return getOrientation() == BOrientation.vertical; }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    double w = Theme.scrollBar().getFixedWidth();
    // Across the axis the size is the theme's fixed width; along it three times that, room for two
    // arrow buttons and one button length of track.
    if (vertical()) setPreferredSize(w, 3*w);
    else setPreferredSize(3*w, w);
  }

  /** The length of one arrow button. */
  private double button() { return Math.min(Theme.scrollBar().getFixedWidth(), (vertical() ? getHeight() : getWidth())/2); }

  /** The thumb's bounds. */
  RectGeom thumb()
  {
    // button() is the theme width but at most half the length, so on a bar shorter than two
    // buttons the track shrinks to zero.
    double b = button();
    double track = (vertical() ? getHeight() : getWidth()) - 2*b;
    // The 1e-9 floors keep the divisions finite when max equals min or when extent fills the whole
    // range.
    double range = Math.max(getMax() - getMin(), 1e-9);
    // The thumb's length is the extent's share of the track, at least 8 (or the whole track if
    // shorter) and never more than the track; e.g. track 80, range 100, extent 10 give 8.
    double len = Math.max(Math.min(track, track * getExtent() / range), Math.min(track, 8));
    // The leading edge moves over the free track (track - len) in proportion to value's place in
    // [min, max - extent]; e.g. button 16, track 80, len 8, value 45 give 16 + 72*45/90 = 52.
    double pos = b + (track - len) * (getValue() - getMin()) / Math.max(range - getExtent(), 1e-9);
    return vertical() ? new RectGeom(0, pos, getWidth(), len) : new RectGeom(pos, 0, len, getHeight());
  }

  public void paint(Graphics g)
  {
    ScrollBarTheme t = Theme.scrollBar();
    double w = getWidth(), h = getHeight(), b = button();
    if (vertical())
    {
      t.paintTrack(g, this, new RectGeom(0, b, w, h-2*b));
      t.paintButton(g, this, new RectGeom(0, 0, w, b), ScrollBarTheme.UP, pressed == 1);
      t.paintButton(g, this, new RectGeom(0, h-b, w, b), ScrollBarTheme.DOWN, pressed == 2);
    }
    else
    {
      t.paintTrack(g, this, new RectGeom(b, 0, w-2*b, h));
      t.paintButton(g, this, new RectGeom(0, 0, b, h), ScrollBarTheme.LEFT, pressed == 1);
      t.paintButton(g, this, new RectGeom(w-b, 0, b, h), ScrollBarTheme.RIGHT, pressed == 2);
    }
    // The thumb is painted only when the range is larger than the extent, that is when there is
    // something to scroll.
    if (getMax() - getMin() > getExtent()) t.paintThumb(g, this, thumb());
  }

////////////////////////////////////////////////////////////////
// Mouse
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e)
  {
    if (!isEnabled()) return;
    double p = vertical() ? e.getY() : e.getX();
    double len = vertical() ? getHeight() : getWidth();
    RectGeom thumb = thumb();
    double ts = vertical() ? thumb.y : thumb.x;
    double te = ts + (vertical() ? thumb.height : thumb.width);
    // The order of tests matters: the arrow buttons win first, then the track before or after the
    // thumb pages by extent, and only a press on the thumb itself starts a drag by recording the
    // press point and the starting value.
    if (p < button()) { pressed = 1; step(-getUnitIncrement()); }
    else if (p >= len - button()) { pressed = 2; step(getUnitIncrement()); }
    else if (p < ts) step(-getExtent());
    else if (p >= te) step(getExtent());
    else { dragFrom = p; dragValue = getValue(); }
    repaint();
  }

  public void mouseDragged(BMouseEvent e)
  {
    // NaN means no drag; a press on a button or the track never sets dragFrom, so dragging after
    // it changes nothing.
    if (Double.isNaN(dragFrom)) return;
    double p = vertical() ? e.getY() : e.getX();
    double track = (vertical() ? getHeight() : getWidth()) - 2*button();
    RectGeom thumb = thumb();
    double free = track - (vertical() ? thumb.height : thumb.width);
    if (free <= 0) return;
    // A move across the whole free track spans the whole settable range max - min - extent; e.g.
    // free 72 and range 90 make each pixel worth 1.25. The value is recomputed from the press-time
    // values rather than accumulated, so clamping does not drift.
    double range = getMax() - getMin() - getExtent();
    setValue(dragValue + (p - dragFrom) * range / free);
    fireValueModified(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
    repaint();
  }

  public void mousePulsed(BMouseEvent e)
  {
    // Repeats the arrow's step while it stays pressed; a press on the track or thumb leaves
    // pressed at 0 and so is not repeated.
    if (pressed == 1) step(-getUnitIncrement());
    else if (pressed == 2) step(getUnitIncrement());
  }

  public void mouseReleased(BMouseEvent e)
  {
    // Clears the held arrow and the drag, ending both repeats and drag moves until the next press.
    pressed = 0;
    dragFrom = Double.NaN;
    repaint();
  }

  private void step(double delta)
  {
    // valueModified fires even when clamping left the value unchanged, e.g. stepping up when
    // already at max - extent.
    setValue(getValue() + delta);
    fireValueModified(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
    repaint();
  }

  public String getStyleSelector() { return "scroll-bar"; }

  /**
   * 0 for none, 1 for the up or left arrow, 2 for the down or right arrow; paint draws that button
   * pressed.
   */
  private int pressed;
  /**
   * The press coordinate along the axis when a drag starts, or NaN when none is active; dragValue
   * is the value at that moment.
   */
  private double dragFrom = Double.NaN;
  private double dragValue;
}
