/*
 * Paints a geometry that each subclass keeps through the abstract getShapeGeom and setShapeGeom
 * pair, using the fill, stroke and pen properties. Painting fills the geometry first and then
 * outlines it, skipping either step when its brush is null. Any property change triggers a
 * repaint, so setting a brush or pen refreshes the shape without further calls.
 */
package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BShape is a widget which paints a geometry in its own coordinates:
 * filled with fill, then outlined with stroke and pen.  A null brush
 * paints nothing.
 */
public abstract class BShape
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property fill = newProperty(0, BBrush.NULL, null);

  public BBrush getFill() { return (BBrush)get(fill); }

  public void setFill(BBrush v) { set(fill, v, null); }

  public static final Property stroke = newProperty(0, BBrush.DEFAULT, null);

  public BBrush getStroke() { return (BBrush)get(stroke); }

  public void setStroke(BBrush v) { set(stroke, v, null); }

  public static final Property pen = newProperty(0, BPen.DEFAULT, null);

  public BPen getPen() { return (BPen)get(pen); }

  public void setPen(BPen v) { set(pen, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BShape.class);

  /**
   * Goes through the setters rather than the fields, so each value is stored as a property and
   * passes through changed.
   */
  protected BShape(BGeom geom, BBrush fill, BBrush stroke, BPen pen)
  {
    setShapeGeom(geom);
    setFill(fill);
    setStroke(stroke);
    setPen(pen);
  }

  /**
   * Only the geometry is set, so fill keeps its null default and nothing is filled, while stroke
   * and pen keep their defaults and the outline is drawn.
   */
  protected BShape(BGeom geom)
  {
    setShapeGeom(geom);
  }

  protected BShape()
  {
  }

////////////////////////////////////////////////////////////////
// Shape
////////////////////////////////////////////////////////////////

  public abstract BGeom getShapeGeom();

  public abstract void setShapeGeom(BGeom geom);

  public void paint(Graphics g)
  {
    BGeom geom = getShapeGeom();
    // A null geometry returns before any brush is set on the graphics.
    if (geom.isNull()) return;
    // Filling comes before stroking so the outline is drawn over the interior rather than hidden
    // by it.
    if (!getFill().isNull()) { g.setBrush(getFill()); g.fill(geom); }
    // The pen is only applied when there is a stroke to draw with it.
    if (!getStroke().isNull()) { g.setBrush(getStroke()); g.setPen(getPen()); g.stroke(geom); }
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // Runs after the superclass has handled the change, and on every property, not only the three
    // paint properties.
    repaint();
  }
}
