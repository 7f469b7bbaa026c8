package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusBooleanToFrozenEnum is used to convert a 
 *  BStatusBoolean into any BFrozenEnum, using the range
 *  of the to BFrozenEnum.  If the status of from is null
 *  or the mapped ordinal is not in the range, to is
 *  returned unchanged.
 *  The trueOrdinal and falseOrdinal properties contain
 *  the ordinal mapping.
 */
public final class BStatusBooleanToFrozenEnum
  extends BConverter
  implements BIAgent
{

  public final int getTrueOrdinal() { return getInt(trueOrdinal); }
  public final void setTrueOrdinal(int trueValue) { setInt(trueOrdinal, trueValue, null);}

  public final int getFalseOrdinal() { return getInt(falseOrdinal); }
  public final void setFalseOrdinal(int falseValue) { setInt(falseOrdinal, falseValue, null);}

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

  public static final Type TYPE = Sys.loadType(BStatusBooleanToFrozenEnum.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusBoolean statusBoolean = (BStatusBoolean)from;
    if(statusBoolean.getStatus().isNull()) return to;
    try
    {
      if(statusBoolean.getValue())
        return ((BFrozenEnum)to).getRange().get(getTrueOrdinal(), false);
      else
        return ((BFrozenEnum)to).getRange().get(getFalseOrdinal(), false);
    }
    catch(InvalidEnumException iee)
    {
      return to;
    }
  }
}
