package javax.baja.converters;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BIBooleanToSimple converts any BIBoolean.
 *
 */
public final class BIBooleanToSimple
  extends BConverter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Simple value to use for true.  The type of this
   * property determines the converted type.
   */
  public static final Property trueValue = newProperty(0, BBoolean.TRUE, null);

  /**
   * Get the trueValue property.
   * Simple value to use for true.  The type of this
   * property determines the converted type.
   * @see #trueValue
   */
  public BSimple getTrueValue() { return (BSimple)get(trueValue); }

  /**
   * Set the trueValue property.
   * Simple value to use for true.  The type of this
   * property determines the converted type.
   * @see #trueValue
   */
  public void setTrueValue(BSimple v) { set(trueValue, v, null); }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Simple value to use for false.
   */
  public static final Property falseValue = newProperty(0, BBoolean.FALSE, null);

  /**
   * Get the falseValue property.
   * Simple value to use for false.
   * @see #falseValue
   */
  public BSimple getFalseValue() { return (BSimple)get(falseValue); }

  /**
   * Set the falseValue property.
   * Simple value to use for false.
   * @see #falseValue
   */
  public void setFalseValue(BSimple v) { set(falseValue, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIBooleanToSimple.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public void init(BObject from, BObject to)
  {
    setTrueValue((BSimple)to);
    setFalseValue((BSimple)to);
  }

////////////////////////////////////////////////////////////////
// Converter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    boolean bool = ((BIBoolean)from).getBoolean();
    BSimple v;
    if (bool) v = getTrueValue();
    else v = getFalseValue();
    if (v.getType() == to.getType()) return v;
    return to;
  }

}
