/*
 * Converts a BStatusEnum's ordinal into whichever plain number type the target is, chosen by the
 * target type's data type symbol. A null status gives NaN for double and float targets and returns
 * integer and long targets unchanged. Any other target type throws IllegalStateException.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusEnumToNumber is used to convert a 
 *  BStatusEnum into a BDouble, BFloat, BInteger, Or BLong.
 */
public final class BStatusEnumToNumber
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusEnumToNumber.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum statusEnum = (BStatusEnum)from;
    // The ordinal is read before the status check, so it is taken even when a null status discards
    // it.
    int value = statusEnum.getValue().getOrdinal();
    if(!statusEnum.getStatus().isNull())
      switch(to.getType().getDataTypeSymbol())
      {
        case 'd': return BDouble.make((double)value);
        case 'f': return BFloat.make((float)value);
        case 'i': return BInteger.make(value);
        // The int widens to long; an ordinal of 3 yields a BLong of 3.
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
