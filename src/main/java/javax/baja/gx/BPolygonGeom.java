/*
 * Holds an immutable polygon as parallel x and y coordinate arrays, copying the arrays on the way
 * in and out so callers cannot change a stored polygon. It is encoded as space-separated "x,y"
 * pairs and decoded by reading all the numbers and pairing them. NULL is an empty polygon,
 * recognized by identity.
 */
package javax.baja.gx;

import java.io.IOException;

import com.tridium.gx.parser.Parser;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPolygonGeom is an immutable IPolygonGeom, encoded as its
 * points "x,y x,y .." or "null".
 */
public final class BPolygonGeom
  extends BGeom
  implements IPolygonGeom
{
  public static BPolygonGeom make(double[] x, double[] y)
  {
    // Point i is (x[i], y[i]), so both arrays must have the same length.
    if (x.length != y.length) throw new IllegalArgumentException("x and y differ in length");
    return new BPolygonGeom(x.clone(), y.clone());
  }

  /**
   * Widen any IPolygonGeom to a BPolygonGeom.
   */
  public static BPolygonGeom make(IPolygonGeom g)
  {
    if (g instanceof BPolygonGeom) return (BPolygonGeom)g;
    double[] x = new double[g.size()];
    double[] y = new double[g.size()];
    // Copies the source point by point through size and the indexed accessors.
    for (int i = 0; i < x.length; ++i) { x[i] = g.x(i); y[i] = g.y(i); }
    return new BPolygonGeom(x, y);
  }

  private BPolygonGeom(double[] x, double[] y)
  {
    this.x = x;
    this.y = y;
  }

  public int getGeomCase() { return POLYGON; }
  public double[] x() { return x.clone(); }
  public double x(int i) { return x[i]; }
  public double[] y() { return y.clone(); }
  public double y(int i) { return y[i]; }
  public int size() { return x.length; }

  public boolean isNull() { return this == NULL; }

  public String encodeToString()
  {
    if (isNull()) return "null";
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < x.length; ++i)
      s.append(i == 0 ? "" : " ").append(encode(x[i], y[i]));
    return s.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.equals("null")) return NULL;
    Parser p = new Parser(s);
    double[] v = p.parseNumbers();
    // An odd count would leave a point without a y, so it is rejected; six numbers, for example,
    // become three points.
    if (v.length % 2 != 0 || !p.isEnd()) throw new IOException("Expected x,y pairs: " + s);
    double[] x = new double[v.length/2];
    double[] y = new double[v.length/2];
    // Deinterleaves the flat list: a v of 1,2,3,4 gives x values 1,3 and y values 2,4.
    for (int i = 0; i < x.length; ++i) { x[i] = v[2*i]; y[i] = v[2*i+1]; }
    return new BPolygonGeom(x, y);
  }

  public static final BPolygonGeom NULL = new BPolygonGeom(new double[0], new double[0]);
  public static final BPolygonGeom DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPolygonGeom.class);

  private final double[] x;
  private final double[] y;
}
