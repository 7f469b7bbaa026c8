package javax.baja.gx;

import com.tridium.gx.GeomPeer;
import com.tridium.gx.GxEnv;

/**
 * Geom is the base of the mutable geometries: the relations are
 * answered by a peer of the graphics environment, made anew for
 * each question since the fields may change.
 */
abstract class Geom
  implements IGeom
{
  GeomPeer peer() { return GxEnv.get().makeGeomPeer(this); }

  public IRectGeom bounds() { return peer().bounds(); }
  public boolean contains(double x, double y) { return peer().contains(x, y); }
  public boolean contains(IGeom geom) { return peer().contains(geom); }
  public boolean contains(double x, double y, double w, double h) { return peer().contains(x, y, w, h); }
  public boolean intersects(IGeom geom) { return peer().intersects(geom); }
  public boolean intersects(double x, double y, double w, double h) { return peer().intersects(x, y, w, h); }
  public IGeom intersection(IGeom geom) { return peer().intersection(geom); }
  public IGeom intersection(double x, double y, double w, double h) { return peer().intersection(x, y, w, h); }
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }
}
