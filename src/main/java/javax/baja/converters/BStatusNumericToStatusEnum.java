/*
 * Updates the target status enum in place with a dynamic enum built from the truncated numeric
 * value and the target's existing range. It then copies the source status and returns the target.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToStatusEnum support the following conversion:
 *
 * <PRE>
 *   BStatusNumeric  value => BStatusEnum(value, range of target)
 * </PRE>
 *
 */


public final class BStatusNumericToStatusEnum
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToStatusEnum.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;
    BStatusEnum statusEnum = (BStatusEnum)to;

    // The range is taken from the target's current value, so it is kept across conversions. A
    // value of 4.8 becomes ordinal 4. There is no null-status check, so the value is written even
    // then.
    statusEnum.setValue( BDynamicEnum.make( (int)statusNumeric.getValue(), statusEnum.getValue().getRange() ) );
    statusEnum.setStatus( statusNumeric.getStatus() );

    return statusEnum;
  }

}
