/*
 * Turns an enum's ordinal into a number whose kind follows the target type's data type symbol. It
 * returns a fresh value and reads the target only for its type.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToNumber
 *
 */
public final class BEnumToNumber
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // type already checked
    BEnum value = (BEnum)from;

    // Example: ordinal 3 becomes BDouble 3.0, BFloat 3.0, BInteger 3 or BLong 3. Any symbol other
    // than d, f, i or l ends in IllegalStateException.
    switch (to.getType().getDataTypeSymbol())
    {
      case 'd':
      {
        return BDouble.make(value.getOrdinal());
      }

      case 'f':
      {
        return BFloat.make(value.getOrdinal());
      }

      case 'i':
      {
        return BInteger.make(value.getOrdinal());
      }

      case 'l':
      {
        return BLong.make(value.getOrdinal());
      }

      default: 
      {
        throw new IllegalStateException();
      }
    }    
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type  TYPE =  Sys.loadType(BEnumToNumber.class); 
}
