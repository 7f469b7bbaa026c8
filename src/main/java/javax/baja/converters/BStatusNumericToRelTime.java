package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToRelTime supports the following conversion:
 *
 * <PRE>
 *   BStatusNumeric => BRelTime  force cast from double to long
 * </PRE>
 *
 */


public final class BStatusNumericToRelTime
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToRelTime.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;

    if ( statusNumeric.getStatus().isNull() )
      return to;

    return BRelTime.make( (long)statusNumeric.getValue() );
  }

}
