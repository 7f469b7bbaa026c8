/*
 * Looks up a dynamic enum's ordinal in the target's frozen enum range and returns the matching
 * frozen member. When the lookup throws InvalidEnumException, the target passed in is returned
 * unchanged, so an ordinal the frozen range lacks leaves the value as it was.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BDynamicEnumToFrozenEnum
 *
 */
public final class BDynamicEnumToFrozenEnum
  extends    BConverter
  implements BIAgent
{         

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // type already checked
    BDynamicEnum dynamicEnum = (BDynamicEnum)from;

    try
    {
      // Only the ordinal carries over; the dynamic enum's own range plays no part in the lookup.
      return ((BFrozenEnum)to).getRange().get(dynamicEnum.getOrdinal(), false);
    }
    catch (InvalidEnumException iee)
    {
      return to;
    }
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE =  Sys.loadType(BDynamicEnumToFrozenEnum.class); 
}
