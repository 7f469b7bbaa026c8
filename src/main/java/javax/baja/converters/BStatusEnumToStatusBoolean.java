package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  The BStatusEnum's ordinal is checked against the falseValue.  If the
 *  ordinal equals the falseValue the to boolean is set false, otherwise
 *  it is set true.<p>
 *  The status of from is copied to the to boolean.<p>
 */
public final class BStatusEnumToStatusBoolean
  extends BConverter
  implements BIAgent
{

  public final int getFalseValue() { return getInt(falseValue); }
  public final void setFalseValue(int falseValue) { setInt(BStatusEnumToStatusBoolean.falseValue, falseValue, null);}

////////////////////////////////////////////////////////////////
// Property "falseValue"
////////////////////////////////////////////////////////////////
  
/**
 *  Slot for the <code>falseValue</code> property.
 * The to will be set to false
 * if the ordinal of the incoming status enum equals the falseValue.
 */
  public static final Property falseValue = newProperty(0, BInteger.make(0), BFacets.NULL);

  public static final Type TYPE = Sys.loadType(BStatusEnumToStatusBoolean.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum value = (BStatusEnum)from;
    BStatusBoolean statusBoolean = (BStatusBoolean)to;
    statusBoolean.setValue(value.getEnum().getOrdinal() != getFalseValue());
    statusBoolean.setStatus(value.getStatus());    
    return statusBoolean;
  }

}
