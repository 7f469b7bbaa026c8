package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPathGeom is an immutable IPathGeom, encoded as an SVG style
 * path, e.g. "M0,0 L10,0 l0,10 Z", or "null".
 */
public final class BPathGeom
  extends BGeom
  implements IPathGeom
{
  public static BPathGeom make(Segment[] segments)
  {
    return new BPathGeom(segments.clone());
  }

  /**
   * Widen any IPathGeom to a BPathGeom.
   */
  public static BPathGeom make(IPathGeom g)
  {
    if (g instanceof BPathGeom) return (BPathGeom)g;
    return new BPathGeom(g.segments());
  }

  /**
   * Parse an SVG style path; a bad path throws a ParseException.
   */
  public static BPathGeom make(String s)
  {
    if (s.equals("null")) return NULL;
    return new BPathGeom(new Parser(s, true).parsePath());
  }

  private BPathGeom(Segment[] segments)
  {
    this.segments = segments;
  }

  public int getGeomCase() { return PATH; }
  public Segment[] segments() { return segments.clone(); }
  public Segment segment(int i) { return segments[i]; }

  public boolean isNull() { return this == NULL; }

  public String encodeToString()
  {
    if (isNull()) return "null";
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < segments.length; ++i)
      s.append(i == 0 ? "" : " ").append(segments[i]);
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  public static final BPathGeom NULL = new BPathGeom(new Segment[0]);
  public static final BPathGeom DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPathGeom.class);

  private final Segment[] segments;
}
