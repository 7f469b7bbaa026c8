package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusBooleanToStatusEnum is used to convert a 
 *  BStatusBoolean into a BStatusEnum.  The value of the
 *  BStatusEnum is set to a BDynamicEnum using the range of
 *  the to value, and the status is copied from from.
 *  The trueOrdinal and falseOrdinal properties contain
 *  the ordinal mapping.
 */
public final class BStatusBooleanToStatusEnum
  extends BConverter
  implements BIAgent
{

  public final int getTrueOrdinal() { return getInt(trueOrdinal); }
  public final void setTrueOrdinal(int trueValue) 
    { setInt(trueOrdinal, trueValue, null);}

  public final int getFalseOrdinal() { return getInt(falseOrdinal); }
  public final void setFalseOrdinal(int falseValue) 
    { setInt(falseOrdinal, falseValue, null);}

////////////////////////////////////////////////////////////////
// Property "trueOrdinal"
////////////////////////////////////////////////////////////////
  
/**
 *  Slot for the <code>trueOrdinal</code> property.
 * the ordinal to use when from is true
 */
  public static final Property trueOrdinal = newProperty(0, BBoolean.TRUE.getOrdinal(), BFacets.NULL);
  
////////////////////////////////////////////////////////////////
// Property "falseOrdinal"
////////////////////////////////////////////////////////////////
  
/**
 *  Slot for the <code>falseOrdinal</code> property.
 * the ordinal to use when from is false
 */
  public static final Property falseOrdinal = newProperty(0, BBoolean.FALSE.getOrdinal(), BFacets.NULL);

  public static final Type TYPE = Sys.loadType(BStatusBooleanToStatusEnum.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusBoolean statusBoolean = (BStatusBoolean)from;
    BStatusEnum statusEnum = (BStatusEnum)to;
    int ordinal;
    if(statusBoolean.getBoolean()) ordinal = getTrueOrdinal();
    else ordinal = getFalseOrdinal();
    statusEnum.setValue(BDynamicEnum.make(ordinal, 
                ((BStatusEnum)to).getValue().getRange()));
    statusEnum.setStatus(statusBoolean.getStatus());
    return statusEnum;
  }

}
