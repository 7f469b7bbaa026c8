/*
 * Declares the bounding-box queries for a geometry: its bounds, point and box containment,
 * intersection tests, and the intersection geometry.
 */
package com.tridium.gx;

import javax.baja.gx.IGeom;
import javax.baja.gx.IRectGeom;

public interface GeomPeer
{
  public IRectGeom bounds();
  public boolean contains(double x, double y);
  public boolean contains(IGeom g);
  public boolean contains(double x, double y, double w, double h);
  public boolean intersects(IGeom g);
  public boolean intersects(double x, double y, double w, double h);
  public IGeom intersection(IGeom g);
  public IGeom intersection(double x, double y, double w, double h);
}
