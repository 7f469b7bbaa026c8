/*
 * Converts any BEnum into a BStatusEnum by writing into the target object passed as to, then
 * returning that target. The value is rebuilt as a BDynamicEnum from the source's ordinal and
 * range, and the status is set to ok.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToStatusEnum converts a BEnum into a BStatusEnum.
 */
public final class BEnumToStatusEnum
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumToStatusEnum.class);

////////////////////////////////////////////////////////////////
// Converter
////////////////////////////////////////////////////////////////

  /**
   * Convert the input BEnum to an output BStatusEnum.
   */
  @Override
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BEnum value = (BEnum)from;
    BStatusEnum statusEnum = (BStatusEnum)to;
    // Rebuilding the value from ordinal and range keeps the source's range, whatever concrete enum
    // type the source has.
    statusEnum.setValue(BDynamicEnum.make(value.getOrdinal(), value.getRange()));
    statusEnum.setStatus(BStatus.ok);
    return statusEnum;
  }

}
