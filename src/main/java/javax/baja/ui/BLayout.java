/*
 * Holds a layout rectangle as x, y, width and height, each paired with a unit flag: absolute,
 * percent, or, for width and height only, preferred. Instances come from the numeric factory,
 * which checks the unit flags, or from parsing text in the comma-separated form that
 * encodeToString writes. Binary encoding writes that same text, so decode and decodeFromString
 * both rebuild values through the string parser. The encoded text is built on first request and
 * kept in a field.
 */
package javax.baja.ui;

import com.tridium.gx.parser.Parser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLayout defines a rectangle layout within a parent component with
 * support for absolute, percent, and preferred sizes.
 *
 */
public final class BLayout extends BSimple
{  
  
////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////
  
  /**
   * Factory method with values specified by x, y, width, and height.
   */
  public static BLayout make(
    double x, int xu,
    double y, int yu,
    double w, int wu,
    double h, int hu)
  {
    // Any other flag throws here, before an instance exists, so the unit fields of a built layout
    // only ever hold ABS, PERCENT or PREF.
    if (!isXY(xu) || !isXY(yu) || !isWH(wu) || !isWH(hu))
      throw new IllegalArgumentException();
    BLayout b = new BLayout();
    b.x = x;
    b.y = y;
    b.w = w;
    b.h = h;
    b.xUnit = xu;
    b.yUnit = yu;
    b.wUnit = wu;
    b.hUnit = hu;
    return b;
  }

  /**
   * Factory method with absolute x, y, width, and height.
   */
  public static BLayout makeAbs(double x, double y, double w, double h)
  {
    return make(x, ABS, y, ABS, w, ABS, h, ABS);
  }
  
  /**
   * Is the specified unit flag valid for x or y.
   */
  static boolean isXY(int u)
  {
    return u == ABS || u == PERCENT;
  }
  
  /**
   * Is the specified unit flag valid for width or height.
   */
  static boolean isWH(int u)
  {
    return u == ABS || u == PERCENT || u == PREF;
  }

  /**
   * Parse a BLayout from a string.
   */
  public static BLayout make(String s)
  {
    try
    {
      Parser p = new Parser(s);
      BLayout b = new BLayout();
      
      // The word "fill" returns the shared FILL instance itself, which lets encodeToString
      // recognise it by identity.
      if (p.cur.id("fill")) return FILL;

      // The token's number is stored first; the checks below only choose the unit, and a token
      // that is neither a number nor a percent dimension rejects the whole string.
      b.x = p.cur.num;
      if (p.cur.num()) b.xUnit = ABS;
      else if (p.cur.dimen("%")) b.xUnit = PERCENT;
      else throw new Exception();
      p.consume();
      
      // Separator between fields; the same match follows x, y and width.
      p.match(2); // separator
      
      b.y = p.cur.num;
      if (p.cur.num()) b.yUnit = ABS;
      else if (p.cur.dimen("%")) b.yUnit = PERCENT;
      else throw new Exception();
      p.consume();
      
      p.match(2);
      
      // Width and height also accept the identifier "pref", matching the extra flag that isWH
      // allows.
      b.w = p.cur.num;
      if (p.cur.num()) b.wUnit = ABS;
      else if (p.cur.dimen("%")) b.wUnit = PERCENT;
      else if (p.cur.id("pref")) b.wUnit = PREF;
      else throw new Exception();
      p.consume();
      
      p.match(2);
      
      b.h = p.cur.num;
      if (p.cur.num()) b.hUnit = ABS;
      else if (p.cur.dimen("%")) b.hUnit = PERCENT;
      else if (p.cur.id("pref")) b.hUnit = PREF;
      else throw new Exception();
      
      return b;
    }
    catch(Exception e)
    {
      // Any failure, whether from a bad token or from the parser, becomes an
      // IllegalArgumentException carrying the input text.
      throw new IllegalArgumentException(s);
    }
  }
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  private BLayout()
  {
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public double getX() { return x; }   
  public double getY() { return y; }
  public double getWidth() { return w; }
  public double getHeight() { return h; }

  /**
   * Get unit flag for x
   */
  public int getXUnit() { return xUnit; }

  /**
   * Get unit flag for y
   */
  public int getYUnit() { return yUnit; }

  /**
   * Get unit flag for width
   */
  public int getWidthUnit() { return wUnit; }

  /**
   * Get unit flag for height
   */
  public int getHeightUnit() { return hUnit; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    // Every coordinate and every unit flag feeds the hash, multiplied by 37 in a long; the last
    // line folds the high and low 32 bits together.
    long h = 23L;
    h = 37L * h + Double.doubleToRawLongBits(x);
    h = 37L * h + Double.doubleToRawLongBits(y);
    h = 37L * h + Double.doubleToRawLongBits(w);
    h = 37L * h + Double.doubleToRawLongBits(this.h);
    h = 37L * h + xUnit;
    h = 37L * h + yUnit;
    h = 37L * h + wUnit;
    h = 37L * h + hUnit;
    return (int)(h >>> 32) ^ (int)h;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof BLayout)
    {
      BLayout b = (BLayout)obj;
      // All eight values take part; the cached string does not.
      return x == b.x && y == b.y && w == b.w && h == b.h
          && xUnit == b.xUnit && yUnit == b.yUnit 
          && wUnit == b.wUnit && hUnit == b.hUnit;
    }
    else return false;
  }
  
////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////
 
  public void encode(DataOutput out) throws IOException
  {
    // The binary form is the text form, so decode just parses it again.
    out.writeUTF(encodeToString());
  }
  
  public BObject decode(DataInput in) throws IOException
  {
    return BLayout.make(in.readUTF());
  }
  
  public String encodeToString()
  {
    // Built once, then returned from the cache on later calls.
    if (string == null)
    {                                                                 
      // For example, x 10 absolute, y 20 percent, width preferred and height 50 percent encode as
      // the x number, the y number followed by %, then pref, then the height number followed by %,
      // joined by commas, with each number written by BDouble.encode.
      if (this == FILL) return "fill";            
      StringBuffer s = new StringBuffer();
      s.append(BDouble.encode(x));
      if (xUnit == PERCENT) s.append('%');
      s.append(',');
      s.append(BDouble.encode(y));
      if (yUnit == PERCENT) s.append('%');
      s.append(',');
      // With PREF the stored width number is not written, so layouts that differ only in that
      // number encode to the same text.
      if (wUnit == PREF) s.append("pref");
      else { s.append(BDouble.encode(w)); if (wUnit == PERCENT) s.append('%'); } 
      s.append(',');
      if (hUnit == PREF) s.append("pref");
      else { s.append(BDouble.encode(h)); if (hUnit == PERCENT) s.append('%'); } 
      string = s.toString();
    }
    return string;
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    return make(s);
  }
  
///////////////////////////////////////////////////////////////
// Constants
///////////////////////////////////////////////////////////////

  public static final int ABS = 0;
  public static final int PERCENT = 1;
  public static final int PREF = 2;  
  /**
   * Origin at 0,0 absolute, covering 100 percent of the parent in both directions.
   */
  public static final BLayout FILL = make(0,ABS, 0,ABS, 100,PERCENT, 100,PERCENT);
  public static final BLayout DEFAULT = FILL;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Registered with Sys and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BLayout.class);
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  double x, y, w, h;  
  int xUnit, yUnit, wUnit, hUnit;
  /**
   * Null until encodeToString first runs.
   */
  String string;  // cached encoded string
}
