/*
 * Maps a status numeric onto a member of the target frozen enum's range by ordinal. A null status,
 * or an ordinal that lookup rejects, returns the unchanged target.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToFrozenEnum support the following conversion:
 *
 * <PRE>
 *   BStatusNumeric  value => BFrozenEnum(value, range of target)
 * </PRE>
 *
 */


public final class BStatusNumericToFrozenEnum
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToFrozenEnum.class);


  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;

    if ( statusNumeric.getStatus().isNull() )
      return to;

    try
    {
      // The value is truncated toward zero before lookup, so 2.9 looks up ordinal 2 and -0.5 looks
      // up ordinal 0.
      return ((BFrozenEnum)to).getRange().get((int)statusNumeric.getNumeric(), false);
    }
    catch(InvalidEnumException iee)
    {
      // A rejected ordinal surfaces as InvalidEnumException and is absorbed by handing back the
      // target itself.
      return to;
    }
  }

}
