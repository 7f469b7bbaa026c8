package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.BPolygonGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPolygon models an ordered set of points which encloses an
 * area when connected by line segments.
 *
 * @see BPolygonGeom
 */
public class BPolygon
  extends BShape
{


  /**
   * Slot for geom property.
   * @see #getGeom
   * @see #setGeom
   */
  public static final Property geom = newProperty(0, BPolygonGeom.NULL, null);

  /**
   * Get the value of the <code>geom</code> property.
   * @see #geom
   */
  public BPolygonGeom getGeom() { return (BPolygonGeom)get(geom); }

  /**
   * Set the value of the <code>geom</code> property.
   * @see #geom
   */
  public void setGeom(BPolygonGeom v) { set(geom, v, null); }

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPolygon.class);


///////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////

  /**
   * Construct with paintable properties.
   */
  public BPolygon(IPolygonGeom geom, BBrush fill, BBrush stroke, BPen pen)
  {
    super(BPolygonGeom.make(geom), fill, stroke, pen);
  }

  /**
   * Construct with just geometry, but
   * use default color and brush properties.
   */
  public BPolygon(IPolygonGeom geom)
  {
    super(BPolygonGeom.make(geom));
  }

  /**
   * No-arg constructor (use default values)
   */
  public BPolygon()
  {
  }


///////////////////////////////////////////////////////////////
// BShape
///////////////////////////////////////////////////////////////

  @Override
  public BGeom getShapeGeom() { return getGeom(); }

  @Override
  public void setShapeGeom(BGeom geom) { setGeom((BPolygonGeom)geom); }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/polygon.png");

}
