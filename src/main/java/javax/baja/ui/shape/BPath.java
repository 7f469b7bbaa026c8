package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.IPathGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPath models a path making up lines and curves.
 *
 * @see BPathGeom
 */
public class BPath
  extends BShape
{


  /**
   * Slot for geom property.
   * @see #getGeom
   * @see #setGeom
   */
  public static final Property geom = newProperty(0, BPathGeom.NULL, null);

  /**
   * Get the value of the <code>geom</code> property.
   * @see #geom
   */
  public BPathGeom getGeom() { return (BPathGeom)get(geom); }

  /**
   * Set the value of the <code>geom</code> property.
   * @see #geom
   */
  public void setGeom(BPathGeom v) { set(geom, v, null); }

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPath.class);


///////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////

  /**
   * Construct with paintable properties.
   */
  public BPath(IPathGeom geom, BBrush fill, BBrush stroke, BPen pen)
  {
    super(BPathGeom.make(geom), fill, stroke, pen);
  }

  /**
   * Construct with just geometry, but
   * use default color and brush properties.
   */
  public BPath(IPathGeom geom)
  {
    super(BPathGeom.make(geom));
  }

  /**
   * No-arg constructor (use default values)
   */
  public BPath()
  {
  }


///////////////////////////////////////////////////////////////
// BShape
///////////////////////////////////////////////////////////////

  @Override
  public BGeom getShapeGeom() { return getGeom(); }

  @Override
  public void setShapeGeom(BGeom geom) { setGeom((BPathGeom)geom); }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/path.png");

}
