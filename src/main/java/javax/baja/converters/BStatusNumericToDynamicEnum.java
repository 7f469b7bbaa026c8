package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToDynamicEnum supports the following conversion:
 *
 * <PRE>
 *   BStatusNumeric  value => BDynamicEnum(value, range of target)
 * </PRE>
 *
 */


public final class BStatusNumericToDynamicEnum
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToDynamicEnum.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;

    if ( statusNumeric.getStatus().isNull() )
      return to;

    return BDynamicEnum.make( (int)statusNumeric.getValue(), ((BDynamicEnum)to).getRange() );
  }

}
