package javax.baja.gx;

import java.io.IOException;

import com.tridium.gx.GeomPeer;
import com.tridium.gx.GxEnv;
import com.tridium.gx.parser.Parser;

import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BGeom is the base of the immutable geometry values.  The
 * relations are answered by a peer of the graphics environment;
 * equality is that of the string encodings.
 */
public abstract class BGeom
  extends BSimple
  implements IGeom
{
  GeomPeer peer()
  {
    if (peer == null) peer = GxEnv.get().makeGeomPeer(this);
    return peer;
  }

  public IRectGeom bounds() { return peer().bounds(); }
  public boolean contains(double x, double y) { return peer().contains(x, y); }
  public boolean contains(IGeom geom) { return peer().contains(geom); }
  public boolean contains(double x, double y, double w, double h) { return peer().contains(x, y, w, h); }
  public boolean intersects(IGeom geom) { return peer().intersects(geom); }
  public boolean intersects(double x, double y, double w, double h) { return peer().intersects(x, y, w, h); }
  public IGeom intersection(IGeom geom) { return peer().intersection(geom); }
  public IGeom intersection(double x, double y, double w, double h) { return peer().intersection(x, y, w, h); }

  public int hashCode() { return encodeToString().hashCode(); }

  public boolean equals(Object obj)
  {
    return obj != null && obj.getClass() == getClass() && ((BGeom)obj).encodeToString().equals(encodeToString());
  }

  public abstract String encodeToString();

  /**
   * The numbers joined by commas.
   */
  static String encode(double... v)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < v.length; ++i)
      s.append(i == 0 ? "" : ",").append(BDouble.encode(v[i]));
    return s.toString();
  }

  /**
   * The n numbers of s; a parse error when there are not n.
   */
  static double[] decode(String s, int n)
    throws IOException
  {
    Parser p = new Parser(s);
    double[] v = p.parseNumbers();
    if (v.length != n || !p.isEnd()) throw new IOException("Expected " + n + " numbers: " + s);
    return v;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGeom.class);

  private GeomPeer peer;
}
