/*
 * Resolves a status string's text as a tag of the target frozen enum's range. It first converts
 * the tag to an ordinal, then fetches the member for that ordinal. A null status or an unknown tag
 * returns the target unchanged.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToFrozenEnum supports the following conversions:
 *
 * <PRE>
 *   BStatusString  value => BFrozenEnum(value, BEnumFacets)
 * </PRE>
 *
 */


public final class BStatusStringToFrozenEnum
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToFrozenEnum.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;

    if ( statusString.getStatus().isNull() )
      return to;

    try
    {
      // A ClassCastException from this cast is not caught, because only InvalidEnumException is
      // handled.
      BFrozenEnum frozenEnum = (BFrozenEnum)to;
      // An InvalidEnumException raised by either step, tagToOrdinal or get, is caught below.
      return frozenEnum.getRange().get(
          frozenEnum.getRange().tagToOrdinal( statusString.getValue() ), false );
    }
    catch(InvalidEnumException iee)
    {
      return to;
    }
  }

}
