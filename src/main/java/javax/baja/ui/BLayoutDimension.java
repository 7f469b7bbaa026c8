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
 * BLayoutDimension models a layout dimension as a value 
 * and one of the enumerated dimension types.
 *
 */
public final class BLayoutDimension extends BSimple
{

//////////////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////////////

  /**
   * ABS
   */
  public static final int ABS = 0;

  /**
   * PERCENT
   */
  public static final int PERCENT = 1;

  /**
   * PREF
   */
  public static final int PREF = 2;         

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  /**
   * Make a layout dimension value.
   */
  public static BLayoutDimension make(double value, int unit)
  {
    if (!isWH(unit)) 
      throw new IllegalArgumentException("Unit is unknown: " + unit);
    BLayoutDimension x = new BLayoutDimension();
    x.value = value;
    x.unit  = unit;
    return x;
  }

  /**
   * Make a layout dimension value.
   */
  public static BLayoutDimension makeAbs(double value)
  {
    return make(value, ABS);
  }

  static boolean isWH(int unit)
  {
    return unit == ABS || unit == PERCENT || unit == PREF;     
  }

  /**
   * Make an abs, percent or pref dimension
   * by parsing the string.  If there is a trailing '%'
   * a percent dimension is used, "pref" gives a pref
   * dimension, otherwise abs.
   */
  public static BLayoutDimension make(String s)
  {
    try
    {
      Parser parser = new Parser(s);
      BLayoutDimension x = new BLayoutDimension();
      x.value = parser.cur.num;
      if (parser.cur.num())
        x.unit  = ABS;
      else if (parser.cur.dimen("%"))
        x.unit  = PERCENT;
      else if (parser.cur.id("pref"))
        x.unit = PREF;
      else
        throw new Exception();
      return x;
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(s);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  private BLayoutDimension() {}

//////////////////////////////////////////////////////////////////////////
// API
//////////////////////////////////////////////////////////////////////////   

  /**
   * Get the value
   */    
  public double getValue() { return value; }

  /**
   * Get the unit
   */    
  public int getUnit() { return unit; }

  /**
   * Hash code is based on the unit and value
   */
  public int hashCode()
  {
    long bits = 23 + Double.doubleToRawLongBits(value);
    bits = 37 * bits + unit;
    return (int)(bits >>> 32) ^ (int)bits;
  }

  /**
   * Equality is based on the unit and value
   */
  public boolean equals(Object object)
  {
    if (object instanceof BLayoutDimension)
    {
      BLayoutDimension o = (BLayoutDimension)object;
      return value == o.value && unit == o.unit;
    }
    return false;
  }

  /**
   * Encode to a UTF string.
   */
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(encodeToString());
  }

  /**
   * Decode from a UTF string.
   */
  public BObject decode(DataInput in)
    throws IOException
  {
    return BLayoutDimension.make(in.readUTF());
  }
  
  public String encodeToString()
  {
    if (string == null)
    {
      StringBuffer s = new StringBuffer();
      if (unit == 2) s.append("pref");
      else 
      {
        s.append(BDouble.encode(value));
        if (unit == 1) s.append('%');
      }
      string = s.toString();
    }
    return string;
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    return make(s);
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  /**
   * Shared singleton Abs(0)
   */
  public static final BLayoutDimension DEFAULT = make(0, ABS);

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLayoutDimension.class);

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
  
  private double value;
  private int unit;
  private String string;  
}
