package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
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
 *  BStatusBooleanToNumber is used to convert a 
 *  BStatusBoolean into a BDouble, BFloat, BInteger, Or BLong.
 *  The trueValue and falseValue properties contain 
 *  the value mapping.
 */
public final class BStatusBooleanToNumber
  extends BConverter
  implements BIAgent
{

  public final int getTrueValue() { return getInt(trueValue); }
  public final void setTrueValue(int trueValue) { setInt(BStatusBooleanToNumber.trueValue, trueValue, null);}

  public final int getFalseValue() { return getInt(falseValue); }
  public final void setFalseValue(int falseValue) { setInt(BStatusBooleanToNumber.falseValue, falseValue, null);}

////////////////////////////////////////////////////////////////
// Property "trueValue"
////////////////////////////////////////////////////////////////
  
/**
 *  Slot for the <code>trueValue</code> property.
 * the number to use when from is true
 */
  public static final Property trueValue = newProperty(0, BBoolean.TRUE.getOrdinal(), BFacets.NULL);
  
////////////////////////////////////////////////////////////////
// Property "falseValue"
////////////////////////////////////////////////////////////////
  
/**
 *  Slot for the <code>falseValue</code> property.
 * the number to use when from is false
 */
  public static final Property falseValue = newProperty(0, BBoolean.FALSE.getOrdinal(), BFacets.NULL);

  public static final Type TYPE = Sys.loadType(BStatusBooleanToNumber.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusBoolean statusBoolean = (BStatusBoolean)from;
    boolean bool = ((BBoolean)statusBoolean.getValueValue()).getBoolean();
    int value = 0;
    if(bool) value = getTrueValue();
    else value = getFalseValue();
    
    if(!statusBoolean.getStatus().isNull())
      switch(to.getType().getDataTypeSymbol())
      {
        case 'd': return BDouble.make((double)value);
        case 'f': return BFloat.make((float)value);
        case 'i': return BInteger.make(value);
        case 'l': return BLong.make(value);
        default: throw new IllegalStateException();
      }
    else
      switch(to.getType().getDataTypeSymbol())
      {
        case 'd': return BDouble.NaN;
        case 'f': return BFloat.NaN;
        case 'i': case 'l': return to;
        default: throw new IllegalStateException();
      }
  }

}
