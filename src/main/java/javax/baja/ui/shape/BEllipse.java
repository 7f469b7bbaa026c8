package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BEllipseGeom;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.IEllipseGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEllipse models an ellipse.
 *
 * @see BEllipseGeom
 */
public class BEllipse
  extends BShape
{


  /**
   * Slot for geom property.
   * @see #getGeom
   * @see #setGeom
   */
  public static final Property geom = newProperty(0, BEllipseGeom.NULL, null);

  /**
   * Get the value of the <code>geom</code> property.
   * @see #geom
   */
  public BEllipseGeom getGeom() { return (BEllipseGeom)get(geom); }

  /**
   * Set the value of the <code>geom</code> property.
   * @see #geom
   */
  public void setGeom(BEllipseGeom v) { set(geom, v, null); }

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEllipse.class);


///////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////

  /**
   * Construct with paintable properties.
   */
  public BEllipse(IEllipseGeom geom, BBrush fill, BBrush stroke, BPen pen)
  {
    super(BEllipseGeom.make(geom), fill, stroke, pen);
  }

  /**
   * Construct with just geometry, but
   * use default color and brush properties.
   */
  public BEllipse(IEllipseGeom geom)
  {
    super(BEllipseGeom.make(geom));
  }

  /**
   * No-arg constructor (use default values)
   */
  public BEllipse()
  {
  }


///////////////////////////////////////////////////////////////
// BShape
///////////////////////////////////////////////////////////////

  @Override
  public BGeom getShapeGeom() { return getGeom(); }

  @Override
  public void setShapeGeom(BGeom geom) { setGeom((BEllipseGeom)geom); }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/ellipse.png");

}
