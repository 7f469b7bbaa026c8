/*
 * Writes a status numeric into the target status boolean in place and returns that same target
 * object. The target is set true for any nonzero value, and the source status is copied.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToStatusBoolean supports the following conversion:
 *
 * <PRE>
 *   BStatusNumeric  value != 0 => BStatusBoolean
 * </PRE>
 *
 */


public final class BStatusNumericToStatusBoolean
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToStatusBoolean.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;
    BStatusBoolean statusBoolean = (BStatusBoolean)to;

    // This is an exact comparison with 0.0. Both 0.0 and -0.0 give false, while 0.001 and NaN give
    // true. A null status is not short-circuited, so the value is still written.
    statusBoolean.setValue( statusNumeric.getValue() != 0.0 );
    // Status is copied after the value, so a null source status ends up on the target alongside
    // the computed boolean.
    statusBoolean.setStatus( statusNumeric.getStatus() );
    return statusBoolean;
  }

}
