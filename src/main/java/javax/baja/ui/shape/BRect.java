package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.BRectGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRect models a rectangle.
 *
 * @see BRectGeom
 */
public class BRect
  extends BShape
{


  /**
   * Slot for geom property.
   * @see #getGeom
   * @see #setGeom
   */
  public static final Property geom = newProperty(0, BRectGeom.NULL, null);

  /**
   * Get the value of the <code>geom</code> property.
   * @see #geom
   */
  public BRectGeom getGeom() { return (BRectGeom)get(geom); }

  /**
   * Set the value of the <code>geom</code> property.
   * @see #geom
   */
  public void setGeom(BRectGeom v) { set(geom, v, null); }

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRect.class);


///////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////

  /**
   * Construct with paintable properties.
   */
  public BRect(IRectGeom geom, BBrush fill, BBrush stroke, BPen pen)
  {
    super(BRectGeom.make(geom), fill, stroke, pen);
  }

  /**
   * Construct with just geometry, but
   * use default color and brush properties.
   */
  public BRect(IRectGeom geom)
  {
    super(BRectGeom.make(geom));
  }

  /**
   * No-arg constructor (use default values)
   */
  public BRect()
  {
  }


///////////////////////////////////////////////////////////////
// BShape
///////////////////////////////////////////////////////////////

  @Override
  public BGeom getShapeGeom() { return getGeom(); }

  @Override
  public void setShapeGeom(BGeom geom) { setGeom((BRectGeom)geom); }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/rect.png");

}
