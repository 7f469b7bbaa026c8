/*
 * Maps a boolean to one of two configured integers, then wraps that integer in the numeric kind
 * named by the target type's data type symbol. A fresh value is returned, and the target is read
 * only for its type.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BBooleanToNumber
 *
 */
public final class BBooleanToNumber
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>trueValue</code> property.
   * See getTrueValue() and setTrueValue() for details.
   */
  public static final Property trueValue = newProperty(
    0, 
    BBoolean.TRUE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.TRUE's ordinal, so with defaults the numbers follow the boolean enum's
   * ordinals.
   */
  public final int getTrueValue()               { return  getInt(trueValue); }
  public final void setTrueValue(int t)         { setInt(trueValue, t, null); }

  /**
   * Slot for the <code>falseValue</code> property.
   * See getFalseValue() and setFalseValue() for details.
   */
  public static final Property falseValue = newProperty(
    0, 
    BBoolean.FALSE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.FALSE's ordinal; any int is allowed, including one equal to trueValue.
   */
  public final int getFalseValue()              { return  getInt(falseValue); }
  public final void setFalseValue(int v)        { setInt(falseValue, v, null); }
  
////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    boolean bool = ((BBoolean)from).getBoolean();
    
    // Example: with trueValue 10 and falseValue 0, true yields 10, which becomes BDouble 10.0,
    // BFloat 10.0, BInteger 10 or BLong 10 depending on the target.
    int value = bool ? getTrueValue() : getFalseValue();
    
    switch (to.getType().getDataTypeSymbol())
    {
      case 'd':
      {
        // The int is widened directly to a double.
        return BDouble.make((double)value);
      }

      case 'f':
      {
        return BFloat.make(value);
      }

      case 'i':
      {
        return BInteger.make(value);
      }

      case 'l':
      {
        return BLong.make(value);
      }

      default: 
      {
        // Any target whose symbol is not d, f, i or l ends in IllegalStateException.
        throw new IllegalStateException();
      }
    }    
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type  TYPE =  Sys.loadType(BBooleanToNumber.class); 

}
