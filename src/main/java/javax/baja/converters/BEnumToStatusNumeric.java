package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToStatusNumeric converts a BEnum into a BStatusNumeric.
 *
 */
public final class BEnumToStatusNumeric
  extends BConverter
  implements BIAgent
{

  //////////////////////////////////////////////////////////////////////////
  // Type 
  //////////////////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumToStatusNumeric.class);

  /**
   * Convert the input BEnum to an output BStatusNumeric.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BEnum value = (BEnum)from;
    BStatusNumeric statusNumeric = (BStatusNumeric)to;

    statusNumeric.setValue(value.getOrdinal());
    statusNumeric.setStatus( BStatus.ok);

    return statusNumeric;
  }

}
