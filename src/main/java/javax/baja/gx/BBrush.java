package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import javax.baja.naming.BOrd;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBrush is the base class used for specifying the style paint 
 * of solid fill or outline stroke.  We support five different types 
 * of paint:
 *  
 *   1) Solid Color: fill with a solid color
 *   2) Image: fill with a {@link BImage}
 *   3) Linear Gradient: fill with a linear color gradient using {@link Stop}s
 *   4) Radial Gradient: fill with a radial color gradient using {@link Stop}s
 *   5) Inverse Color: fill with inverse of another solid color
 *  
 * @see BColor 
 * @see BImage 
 * @see Stop 
 */
public final class BBrush 
  extends BSimple
{            

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int PAD     = 1;
  public static final int REFLECT = 2;
  public static final int REPEAT  = 3;
  
  public static final int TILE_FALSE  = 0;
  public static final int TILE_TRUE   = 1;
  public static final int TILE_X      = 2;
  public static final int TILE_Y      = 3;
  
  public static final int CENTER = 0;
  public static final int TOP    = 1;
  public static final int BOTTOM = 2;
  public static final int LEFT   = 3;
  public static final int RIGHT  = 4;

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Create a solid paint from the specified color.
   */
  public static BBrush makeSolid(BColor solid)
  {   
    if (solid.brush == null) 
      solid.brush = new BBrush(new Solid(solid));
    return solid.brush;
  }

  /**
   * Create an inverse paint from the specified color.
   */
  public static BBrush makeInverse(BColor inverse)
  { 
    return new BBrush(new Inverse(inverse)); 
  }

  /**
   * Shortcut for:
   * <pre>
   * makeLinearGradient(stops, PAD, 0.0);
   * </pre> 
   */
  public static BBrush makeLinearGradient(Stop[] stops)
  { 
    return makeLinearGradient(stops, PAD, 0.0); 
  }

  /**
   * Create an linear gradient paint from the specified stops.
   */
  public static BBrush makeLinearGradient(Stop[] stops, int spread, double angle)
  { 
    return new BBrush(new LinearGradient(stops, spread, angle));
  }

  /**
   * Shortcut for:
   * <pre>
   * makeRadialGradient(stops, PAD, BPoint.make(50.0, 50.0), 50.0);
   * </pre> 
   */
  public static BBrush makeRadialGradient(Stop[] stops)
  { 
    return  makeRadialGradient(stops, PAD, BPoint.make(50.0, 50.0), 50.0); 
  }

  /**
   * Shortcut for:
   * <pre>
   * makeRadialGradient(stops, PAD, center, radius, center);
   * </pre> 
   */
  public static BBrush makeRadialGradient(Stop[] stops, int spread, IPoint center, double radius)
  { 
    return  makeRadialGradient(stops, spread, center, radius, center); 
  }

  /**
   * Create an radial gradient paint from the specified stops.
   */
  public static BBrush makeRadialGradient(Stop[] stops, int spread, IPoint center, double radius, IPoint focal)
  { 
    return new BBrush(new RadialGradient(stops, spread, center, radius, focal));
  }

  /**
   * Create an image paint.
   */
  public static BBrush makeImage(BImage image, 
                                 int tile, 
                                 int halign, int valign)
  { 
    return new BBrush(new Image(image, tile, halign, valign));
  }

  /**
   * Shortcut for:
   * <pre>
   * makeImage(image, TILE_FALSE, CENTER, CENTER);
   * </pre> 
   */
  public static BBrush makeImage(BImage image)
  { 
    return makeImage(image, TILE_FALSE, CENTER, CENTER);
  }

  /**
   * Parse a brush from its string format.
   */
  public static BBrush make(String s)
  {
    Parser parser = new Parser(s);
    BBrush x = parser.parseBrush();
    if (x == null || !parser.isEnd())
      throw new IllegalArgumentException(s);
    return x;
  }
  
  /**
   * Internal constructor.
   */
  private BBrush(Paint paint) 
  { 
    this.paint = paint; 
  }         

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
    
  /**
   * Get the paint mode.
   */
  public Paint getPaint() 
  { 
    return paint; 
  }

    
  /**
   * Return if equals this.NULL
   */
  public boolean isNull() 
  { 
    return this == NULL;
  }    
  
////////////////////////////////////////////////////////////////
// Simple
////////////////////////////////////////////////////////////////
  
  /** 
   * Hash code.
   */
  public int hashCode()        
  { 
    String s = paint != null ? paint.toString() : null;
    return s != null ? s.hashCode() : 0; 
  }

  /**
   * Equality operator.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof BBrush) return paint.equals( ((BBrush)obj).paint );
    return false;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  public String encodeToString()
    throws IOException
  {
    return paint.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////  
    
  /**
   * Paint is used to specifying the style of solid fill or outline stroke:
   *  
   *   1) Solid Color: fill with a solid color
   *   2) Image: fill with a {@link BImage}
   *   3) Linear Gradient: fill with a linear color gradient using {@link Stop}s
   *   4) Radial Gradient: fill with a radial color gradient using {@link Stop}s
   *   5) Inverse Color: fill with inverse of another solid color
   */
  public static abstract class Paint 
  {
    Paint() {}

    /** Canonical string representation of this paint. */
    abstract public String toString();
  }
  
  /**
   * Paint with solid color.
   */
  public static class Solid extends Paint
  {
    Solid(BColor color)
    { 
      this.color = color; 
    }
    
    /** The solid color to paint with. */      
    public BColor getColor() 
    { 
      return color; 
    }
     
    public boolean equals(Object obj)
    {
      return (getClass() == obj.getClass()) &&
             (color.equals(((Solid)obj).color));
    }

    public int hashCode()
    {
      return Objects.hash(color);
    }

    public String toString() { return color.encodeToString(); }
    
    final BColor color;
  }

  /**
   * Paint with the inverse color of the specified solid color.
   */
  public static class Inverse extends Solid
  {
    Inverse(BColor color) { super(color); }
    public String toString() { return "inverse(" + color.encodeToString() + ")"; }
  }

////////////////////////////////////////////////////////////////
// Gradient
////////////////////////////////////////////////////////////////

  /**
   * Gradient is a base class used to define gradient coloring.
   * We support two styles of gradient called linear and radial:
   *  
   *   1) Linear Gradient: fill with a linear color gradient using {@link Stop}s
   *   2) Radial Gradient: fill with a radial color gradient using {@link Stop}s
   *  
   * Gradients are made up of a number of "stops" which define
   * a specific color at a specific offset along the length of
   * the gradient vector. 
   *  
   * If the gradient vector doesn't stretch from 0% through to 100%,
   * then we must fill the remaining space.  We support a technique
   * called "spreading" to define specify how to spread the gradient.
   * We support three modes:
   *  
   *   1) PAD: padding using the first or last color stop
   *   2) REFLECT: duplicate series of stops in reverse order
   *   3) REPEAT: repeat series of stops in order of definition  
   */
  public static abstract class Gradient extends Paint
  {   
    Gradient(Stop[] stops, int spread)
    {
      if (spread != PAD && spread != REFLECT && spread != REPEAT)
        throw new IllegalArgumentException("spread");
      this.stops  = stops.clone();
      this.spread = spread;
    }

    /**
     * An array of the color used by this Paint, as well as their 
     * location in the gradient.
     */
    public Stop[] getStops() 
    { 
      return stops.clone(); 
    }
    
    /**
     * A member of the Spreading enumeration that specifies how to fill 
     * areas ouside the gradient vector. Must be one of following values:
     * {@link #PAD}, {@link #REFLECT}, or {@link #REPEAT} 
     */
    public int getSpread() 
    { 
      return spread; 
    }
    
    public final boolean equals(Object obj)
    {
      if (getClass() != obj.getClass()) return false;
      Gradient x = (Gradient)obj;
      if (spread != x.spread) return false;
      if (stops.length != x.stops.length) return false;
      for (int i=0; i<stops.length; ++i)
        if (!stops[i].equals(x.stops[i])) return false;
      return doEquals(x);
    }
    
    abstract boolean doEquals(Gradient g);
    
    public final String toString()
    {
      if (string == null)
      {
        StringBuffer s = new StringBuffer(64);
        s.append(getStringStart()).append('(');
        if (spread == REFLECT) s.append(" reflect");
        else if (spread == REPEAT) s.append(" repeat");
        doString(s);
        for (int i=0; i<stops.length; ++i)
          s.append(' ').append(stops[i]);
        s.append(" )");
        string = s.toString();
      }
      return string;
    }
    
    abstract String getStringStart();
    
    abstract void doString(StringBuffer s);
    
    final Stop[] stops;
    final int spread;
    String string;
  }

////////////////////////////////////////////////////////////////
// Linear
////////////////////////////////////////////////////////////////

  /**
   * Paint with a linear color gradient using {@link Stop}s.
   */
  public static class LinearGradient extends Gradient
  {   
    LinearGradient(Stop[] stops, int spread, double angle)
    {
      super(stops, spread);
      this.angle = angle;
    }
    
    /**
     * The angle in degrees from the horizontal axis of the gradient vector. 
     * By default, the angle is 0 so that the gradient vector is horizontal. An 
     * angle of 90 yields a vertical gradient vector.
     */ 
    public double getAngle() 
    { 
      return angle; 
    }
    
    boolean doEquals(Gradient g)
    {
      LinearGradient x = (LinearGradient)g;
      return angle == x.angle;
    }
    
    String getStringStart() { return "linearGradient"; }

    void doString(StringBuffer s)
    {
      if (angle != 0.0) s.append(" angle(").append(BDouble.encode(angle)).append(')');
    }
    
    final double angle;
  }

////////////////////////////////////////////////////////////////
// Radial
////////////////////////////////////////////////////////////////

  /**
   * Paint with a radial color gradient using {@link Stop}s.
   */
  public static class RadialGradient extends Gradient
  {
    RadialGradient(Stop[] stops, 
                   int spread, 
                   IPoint center, 
                   double radius, 
                   IPoint focal)
    {

      super(stops, spread);
      this.center = BPoint.make(center);
      this.radius = radius;
      this.focal  = BPoint.make(focal);
    }
    
    /**
     * Point (expressed in relative coordinates) to define the center of the
     * radial gradient circle.  The default value is 50.0% x 50.0%. 
     */
    public BPoint getCenter() 
    { 
      return center; 
    }
    
    /**
     * The radius (expressed as a percentage of "r") to define the radius of 
     * the radial gradient circle. The default value is r = 50%. 
     */ 
    public double getRadius() 
    { 
      return radius; 
    }
    
    /**
     * Point (expressed in relative coordinates) to define the focal point of 
     * the radial gradient. The gradient is largest (100%) at the focal point 
     * and centered around the focal point. By default, the focal point is
     * coincident with the "c" point.  If the center and focal points are not
     * identical, the point defined by "f" must lie within the 
     * {@link #getRadius() radius} of the radial gradient, or else the behavior 
     * is undefined.
     */
    public BPoint getFocal() 
    { 
      return focal; 
    }
    
    boolean doEquals(Gradient g)
    {
      RadialGradient x = (RadialGradient)g;
      return center.equals(x.center) &&
             radius == x.radius &&
             focal.equals(x.focal);
    }
    
    String getStringStart() { return "radialGradient"; }

    void doString(StringBuffer s)
    {
      if (center.x != 50.0 || center.y != 50.0)
        s.append(" c(").append(BDouble.encode(center.x)).append("% ").append(BDouble.encode(center.y)).append("%)");
      if (radius != 50.0)
        s.append(" r(").append(BDouble.encode(radius)).append("%)");
      if (focal.x != center.x || focal.y != center.y)
        s.append(" f(").append(BDouble.encode(focal.x)).append("% ").append(BDouble.encode(focal.y)).append("%)");
    }
    
    final BPoint center;
    final double radius;
    final BPoint focal;
  }
  
////////////////////////////////////////////////////////////////
// Stop
////////////////////////////////////////////////////////////////

  /**
   * Used to help specify {@link LinearGradient} and {@link RadialGradient}
   * paint.  Stop is immutable value type.
   */
  public static Stop stop(double offset, BColor color)
  {
    return new Stop(offset, color);
  }
  
  public static final class Stop
  {
    Stop(double offset, BColor color)
    {
      if (color == null) throw new NullPointerException();
      this.offset = offset;
      this.color = color;
    } 
  
    /** The offset (expressed as a percentage of the length of the gradient 
     * vector) at which this {@link Stop} defines a color in the gradient color 
     * ramp. 
     */ 
    public double getOffset() 
    { 
      return offset; 
    }    
    
    /** The color used at this point in the gradient */ 
    public BColor getColor() 
    { 
      return color; 
    }
    
    public boolean equals(Object obj)
    {
      if (obj instanceof Stop) 
      {
        Stop x = (Stop)obj;
        return offset == x.offset && color.equals(x.color);
      } 
      return false;
    }
    
    public int hashCode()
    {
      return Objects.hash(offset, color);
    }

    public String toString()
    {
      return "stop(" + BDouble.encode(offset) + "% " + color + ")";
    }
    
    final double offset;
    final BColor color;
  }

////////////////////////////////////////////////////////////////
// Image
////////////////////////////////////////////////////////////////

  /**
   * Paint with a BImage.
   */
  public static class Image extends Paint
  {   
    Image(BImage image, 
          int tile, 
          int halign, int valign)
    {
      if (image == null)
        throw new NullPointerException("image");
      if (!(tile == TILE_TRUE || tile == TILE_FALSE || tile == TILE_X || tile == TILE_Y))
        throw new IllegalArgumentException("tile");
      if (!(halign == LEFT || halign == CENTER || halign == RIGHT))
        throw new IllegalArgumentException("halign");
      if (!(valign == TOP || valign == CENTER || valign == BOTTOM))
        throw new IllegalArgumentException("valign");
      
      this.image = image;
      this.tile = tile;
      this.halign = halign;
      this.valign = valign;
    }
    
    /**
     * Image to render.
     */
    public BImage getImage() 
    { 
      return image; 
    }
    
    /**
     * Should the image be tiled to fill background?
     * Allowed value are TILE_FALSE, TILE_TRUE, TILE_X, or TILE_Y
     */ 
    public int getTile() 
    { 
      return tile; 
    }

    /**
     * Horizontal alignment of image if not tiled.
     * Allowed value are CENTER, LEFT, or RIGHT
     */ 
    public int getHalign() 
    { 
      return halign; 
    }

    /**
     * Vertical alignment of image if not tiled.
     * Allowed value are CENTER, TOP, or BOTTOM
     */ 
    public int getValign() 
    { 
      return valign; 
    }
    
    public boolean equals(Object obj)
    {
      if (obj instanceof Image) 
      {
        Image x = (Image)obj;
        return image.equals(x.image) && 
               tile == x.tile &&
               halign == x.halign &&
               valign == x.valign;
      } 
      return false;
    }
    
    public int hashCode()
    {
      return Objects.hash(image, tile, halign, valign);
    }
        
    public String toString() 
    {
      if (string == null)
      {
        StringBuffer s = new StringBuffer();
        String source = image.toString();
        s.append("image( source(").append(source).append(") ");
        switch (tile)
        {
          case TILE_TRUE:  s.append("tile(true) "); break;
          case TILE_X:     s.append("tile(x) "); break;
          case TILE_Y:     s.append("tile(y) "); break;
        }
        switch (halign)
        {
          case LEFT:   s.append("halign(left) "); break;
          case RIGHT:  s.append("halign(right) "); break;
        }
        switch (valign)
        {
          case TOP:    s.append("valign(top) "); break;
          case BOTTOM: s.append("valign(bottom) "); break;
        }
        s.append(")");
        string = s.toString();
      }
      return string;
    }
    
    final BImage image;
    final int tile;
    final int halign;
    final int valign;
    String string;
  }

////////////////////////////////////////////////////////////////
// Framework
////////////////////////////////////////////////////////////////

  /**
   * Framework method.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    // 201: get awt support object, 202: set awt support object, 205: set base ord
    switch (x)
    {
      case 201: return awtSupport;
      case 202: awtSupport = a; return null;
      case 205: setBaseOrd((BOrd)a); return null;
    }
    return super.fw(x, a, b, c, d);
  }

  /**
   * Set the base ord.
   */
  private void setBaseOrd(BOrd baseOrd)
  {
    if (paint instanceof Image)
    {
      BImage img = ((Image)paint).getImage();
      img.setBaseOrd(baseOrd);
    }
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Null BBrush.
   */
  public static final BBrush NULL = makeSolid(BColor.NULL);

  /**
   * Default BBrush black.
   */
  public static final BBrush DEFAULT = makeSolid(BColor.black);

  /** 
   * Type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrush.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
    
  private Paint paint;            // type specific paint
  private Object awtSupport;      // supporting awt object


}
