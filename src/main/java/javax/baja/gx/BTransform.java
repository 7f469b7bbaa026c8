/*
 * Holds an ordered chain of translate, scale, rotate, skewX and skewY steps as a Baja simple
 * value. The chain is folded into one affine matrix at construction. calcMatrix multiplies the
 * step matrices left to right, so when transform maps a point the last step in the list acts on it
 * first. The inverse and the encoded string are built on first request and cached in fields.
 * hashCode comes from that string, while equals compares the steps one by one. Strings are parsed
 * by the gx Parser, and fw lets callers attach and read back an extra object.
 */
package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BTransform represents one or more transforms.  
 */
public final class BTransform 
  extends BSimple 
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Make with zero or more transforms.
   */
  public static BTransform make(Transform... transforms)
  {
    return new BTransform(transforms);
  }

  /**
   * Make with one transform.
   */
  public static BTransform make(Transform transform)
  {
    return new BTransform(transform);
  }

  /**
   * Make with translate transform.
   */
  public static BTransform makeTranslate(double x, double y)
  {
    return make(new Translate(x, y));
  }

  /**
   * Make with scale transform.
   */
  public static BTransform makeScale(double x, double y)
  {
    return make(new Scale(x, y));
  }

  /**
   * Make with rotate transform.
   */
  public static BTransform makeRotate(double angle)
  {
    return make(new Rotate(angle));
  }

  /**
   * Make with skewX transform.
   */
  public static BTransform makeSkewX(double angle)
  {
    return make(new SkewX(angle));
  }

  /**
   * Make with skewY transform.
   */
  public static BTransform makeSkewY(double angle)
  {
    return make(new SkewY(angle));
  }

  /**
   * Parse from string encoding.
   */
  public static BTransform make(String s)
  {
    Parser parser = new Parser(s);
    BTransform x = parser.parseTransform();
    if (x != null && parser.isEnd()) return x;
    throw new IllegalArgumentException(s);
  }

  private BTransform(Transform[] transforms)
  {
    // The array is cloned, so later edits to the caller's varargs array cannot change the chain
    // behind the cached matrix and string.
    this.transforms = transforms.clone();
    calcMatrix();
  }

  private BTransform(Transform transform)
  {
    this.transforms = new Transform[] {transform};
    calcMatrix();
  }

  void calcMatrix()
  {
    // A single step keeps its own freshly built matrix. Otherwise the product starts from
    // identity, so an empty chain such as DEFAULT stays identity.
    if (transforms.length == 1)
    {
      matrix = transforms[0].toMatrix();
    }
    else
    {
      matrix = new Matrix();
      // Each pass sets matrix to matrix × step, writing into matrix itself. This works because
      // multiply copies its operands into locals before writing. For [Translate(10,0),
      // Scale(2,2)], the point (1,1) maps to (12,2): scaling happens first, then translation.
      for(int i=0; i<transforms.length; ++i)
        matrix.multiply(transforms[i].toMatrix(), matrix);
    }
  }

  /**
   * Size of this transform chain.
   */
  public int size()
  {
    return transforms.length;
  }

  /**
   * Get single transform. 
   */
  public Transform getTransform(int index)
  {
    return transforms[index];
  }

  /**
   * Get transforms.
   */
  public Transform[] getTransforms()
  {
    // The caller gets a copy of the array, so it cannot reorder or replace steps; the Transform
    // objects themselves are shared.
    return transforms.clone();
  }

  /**
   * Get inverse transform
   */
  public BTransform getInverse()
  {
    // The chain's inverse is the inverted steps in reverse order, since (A·B)⁻¹ = B⁻¹·A⁻¹. It is
    // built once and cached.
    if (inverse == null)
    {
      Transform[] inverses = new Transform[transforms.length];
      for(int i=0; i<inverses.length; ++i)
        inverses[i] = transforms[transforms.length - i - 1].getInverse();
      this.inverse = make(inverses);
    }
    return inverse;
  }

  /**
   * Filled lazily by getInverse. The cached inverse does not link back, so inverting it again
   * builds a new chain.
   */
  BTransform inverse;

  /**
   * Transform the specified point. 
   */
  public Point transform(IPoint point, Point result)
  {
    // A Point is allocated only when the caller passes none; otherwise the given one is filled and
    // returned.
    if (result == null) result = new Point(); 
    return matrix.transform(point, result);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  /**
   * Return hashCode.
   */
  @Override
  public int hashCode()
  {
    try
    {
      // Chains that encode to the same text hash alike. If encoding throws, the identity hash is
      // used instead.
      return encodeToString().hashCode();
    }
    catch(Throwable e)
    {
      return System.identityHashCode(this);
    }
  }

  /**
   * Equality based on field values.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof BTransform)
    {
      BTransform x = (BTransform)obj;

      // Chains of different length are unequal even when their matrices agree, for example one
      // Translate(2,0) against two Translate(1,0).
      if (transforms.length != x.transforms.length)
        return false;

      for(int i=0; i<transforms.length; ++i)
        if (!transforms[i].equals(x.transforms[i]))
          return false;

      return true;
    }

    return false;
  }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  /**
   * Save the transform as a UTF string.
   */
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(encodeToString());
  }

  /**
   * Parse the transform from a UTF string.
   */
  public BObject decode(DataInput in)
    throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  /**
   * Encode to a string.
   */
  public String encodeToString()
    throws IOException
  {
    // Built once and kept in string. A single step uses its own toString, while several steps are
    // joined with one space each.
    if (string == null)
    {
      if (transforms.length == 1)
      {
        string = transforms[0].toString();
      }
      else
      {
        StringBuilder s = new StringBuilder();
        for(int i=0; i<transforms.length; ++i)
        {
          if (i > 0) s.append(' ');
          s.append(transforms[i]);
        }
        string = s.toString();
      }
    }
    return string;
  }

  /**
   * Decode from a string.
   */
  public BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }

  String string;

////////////////////////////////////////////////////////////////
// Transform
////////////////////////////////////////////////////////////////

  public abstract static class Transform
  {
    /**
     * Each step reports its case constant, builds its inverse step, and returns a new Matrix in
     * the a–f layout, which BTransform may keep as its own.
     */
    public abstract int getTransformCase();
    abstract Transform getInverse();
    abstract Matrix toMatrix();
  }

////////////////////////////////////////////////////////////////
// Translate
////////////////////////////////////////////////////////////////

  public static class Translate extends Transform
  {
    public Translate(double x, double y) { this.x = x; this.y = y; }

    public int getTransformCase() { return TRANSLATE; }
    public double getX() { return x; }
    public double getY() { return y; }
    Transform getInverse() { return new Translate(-x,  -y);  }

    /**
     * Identity with the offset in e and f, so a point moves by (x, y).
     */
    Matrix toMatrix()
    {
      Matrix m = new Matrix();
      m.e = x;
      m.f = y;
      return m;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof Translate)
      {
        Translate other = (Translate)obj;
        return x == other.x && y == other.y;
      }

      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(x, y);
    }

    @Override
    public String toString()
    {
      StringBuilder s = new StringBuilder();
      s.append("translate(").append(BDouble.encode(x));
      // y is omitted when zero, so Translate(5, 0) prints a single argument.
      if (y != 0) s.append(',').append(BDouble.encode(y));
      s.append(')');
      return s.toString();
    }

    double x, y;
  } 

////////////////////////////////////////////////////////////////
// Scale
////////////////////////////////////////////////////////////////

  public static class Scale extends Transform
  {
    public Scale(double x, double y) { this.x = x; this.y = y; }

    public int getTransformCase() { return SCALE; }
    public double getX() { return x; }
    public double getY() { return y; }
    /**
     * Reciprocal factors, so a zero factor inverts to an infinite one.
     */
    Transform getInverse() { return new Scale(1.0/x,  1.0/y);  }

    Matrix toMatrix()
    {
      Matrix m = new Matrix();
      m.a = x;
      // The factors sit on the diagonal, so x' = x·sx and y' = y·sy.
      m.d = y;
      return m;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof Scale)
      {
        Scale other = (Scale)obj;
        return x == other.x && y == other.y;
      }

      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(x, y);
    }

    @Override
    public String toString()
    {
      StringBuilder s = new StringBuilder();
      s.append("scale(").append(BDouble.encode(x));
      if (y != 0) s.append(',').append(BDouble.encode(y));
      s.append(')');
      return s.toString();
    }

    double x, y;
  }

////////////////////////////////////////////////////////////////
// Rotate
////////////////////////////////////////////////////////////////

  public static class Rotate extends Transform
  {
    public Rotate(double angle) { this.angle = angle; }

    public int getTransformCase() { return ROTATE; }
    public double getAngle() { return angle; }
    Transform getInverse() { return new Rotate(-angle);  }


    Matrix toMatrix()
    {
      // The angle is in degrees. With these a–d entries, 90 degrees maps (1, 0) to about (0, 1).
      double rad = angle/180.0*Math.PI;
      Matrix m = new Matrix();
      m.a =  Math.cos(rad); m.b = Math.sin(rad);
      m.c = -Math.sin(rad); m.d = Math.cos(rad);
      return m;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof Rotate)
      {
        Rotate other = (Rotate)obj;
        return angle == other.angle;
      }

      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(angle);
    }

    @Override
    public String toString()
    {
      return "rotate(" + BDouble.encode(angle) + ')';
    }

    double angle;
  }

////////////////////////////////////////////////////////////////
// SkewX
////////////////////////////////////////////////////////////////

  public static class SkewX extends Transform
  {
    public SkewX(double angle) { this.angle = angle; }

    public int getTransformCase() { return SKEW_X; }
    public double getAngle() { return angle; }
    Transform getInverse() { return new SkewX(-angle);  }

    Matrix toMatrix()
    {
      Matrix m = new Matrix();
      // The tangent of the angle in degrees goes into c, so x gains tan(angle)·y. skewX(45) moves
      // (0, 1) to about (1, 1).
      m.c = Math.tan(angle/180.0*Math.PI);
      return m;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof SkewX)
      {
        SkewX other = (SkewX)obj;
        return angle == other.angle;
      }

      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(angle);
    }

    @Override
    public String toString()
    {
      return "skewX(" + BDouble.encode(angle) + ')';
    }

    double angle;
  }


////////////////////////////////////////////////////////////////
// SkewY
////////////////////////////////////////////////////////////////

  public static class SkewY extends Transform
  {
    public SkewY(double angle) { this.angle = angle; }

    public int getTransformCase() { return SKEW_Y; }
    public double getAngle() { return angle; }
    Transform getInverse() { return new SkewY(-angle);  }

    Matrix toMatrix()
    {
      Matrix m = new Matrix();
      // The tangent goes into b, so y gains tan(angle)·x.
      m.b = Math.tan(angle/180.0*Math.PI);
      return m;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof SkewY)
      {
        SkewY other = (SkewY)obj;
        return angle == other.angle;
      }

      return false;
    }

    @Override
    public int hashCode() {
      return Double.hashCode(angle);
    }

    @Override
    public String toString()
    {
      return "skewY(" + BDouble.encode(angle) + ')';
    }

    double angle;
  }

////////////////////////////////////////////////////////////////
// Matrix
////////////////////////////////////////////////////////////////

  /**
   * Matrix  a b  ax + cy + e
   *         c d  bx + dy + f
   *         e f   1
   */
  static class Matrix
  {
    /**
     * Starts as identity: a and d are 1, and the other entries default to 0.
     */
    Matrix() { a = 1; d = 1; }

    double a, b, c, d, e, f;

    public Point transform(IPoint point, Point result)
    {
      // Both coordinates are read before anything is written, so setting result.x cannot disturb
      // the y computation when result is the same object as point.
      double x = point.x(), y = point.y();
      result.x = (a * x) + (c * y) + e;
      result.y = (b * x) + (d * y) + f;
      return result;
    }

    public Matrix multiply(Matrix that, Matrix result)
    {
      // Copies both operands into locals first, so result may be this or that. The product is this
      // × that, meaning that is applied to a point before this.
      double a  = this.a, b  = this.b, 
             c  = this.c, d  = this.d, 
             e  = this.e, f  = this.f;
      double a2 = that.a, b2 = that.b, 
             c2 = that.c, d2 = that.d, 
             e2 = that.e, f2 = that.f;
      result.a = a*a2 + c*b2;     result.c = a*c2 + c*d2;     result.e = a*e2 + c*f2 + e;
      result.b = b*a2 + d*b2;     result.d = b*c2 + d*d2;     result.f = b*e2 + d*f2 + f;

      return result;
    }
  }

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public final static BTransform DEFAULT = make();
  public final static Type TYPE = Sys.loadType(BTransform.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  Transform[] transforms;
  Matrix matrix;
  /**
   * Opaque object stored and returned only through fw codes 202 and 201.
   */
  Object awtSupport;

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  /**
   * Constants.
   */
  public final static int TRANSLATE = 1;
  /**
   * Distinct codes, TRANSLATE through SKEW_Y, returned by each step's getTransformCase.
   */
  public final static int SCALE     = 2;
  public final static int ROTATE    = 3;
  public final static int SKEW_X    = 4;
  public final static int SKEW_Y    = 5;

  /**
   * Internal function dispatch: 201 gets and 202 sets the AWT support object.
   */
  @Override
public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    switch (x)
    {
      case 201: return awtSupport;
      case 202: this.awtSupport = a; return null;
      // Any other code goes to the superclass dispatch.
      default: return super.fw(x, a, b, c, d);
    }
  }

}
