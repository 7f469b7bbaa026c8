package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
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
 *  BStatusBooleanToDynamicEnum is used to convert a 
 *  BStatusBoolean into a BDynamicEnum using the range
 *  of the to BDynamicEnum.  If the status of from is null,
 *  to is returned unchanged.
 *  The trueOrdinal and falseOrdinal properties contain
 *  the ordinal mapping.
 */
public final class BStatusBooleanToDynamicEnum 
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

  public static final Type TYPE = Sys.loadType(BStatusBooleanToDynamicEnum.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusBoolean statusBoolean = (BStatusBoolean)from;
    if(statusBoolean.getStatus().isNull()) return to;
    int ordinal;
    if(statusBoolean.getBoolean()) ordinal = getTrueOrdinal();
    else ordinal = getFalseOrdinal();
    return BDynamicEnum.make(ordinal, ((BDynamicEnum)to).getRange());
  }

}
