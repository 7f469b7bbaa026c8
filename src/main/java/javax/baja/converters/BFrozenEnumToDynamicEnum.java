package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BFrozenEnumToDynamicEnum converts a BFrozenEnum into a BDynamicEnum based
 * on its ordinal.  If an enum with the same ordinal is not present in the dynamic
 * enum's enum range, the enum is created by calling Range.get().
 *
 */
public final class BFrozenEnumToDynamicEnum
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
  public static final Type TYPE = Sys.loadType(BFrozenEnumToDynamicEnum.class);
  
  /**
   * Convert the input BFrozenEnum to an output BDynamicEnum.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BFrozenEnum frozenEnum      = (BFrozenEnum)from;
    BDynamicEnum dynamicEnum    = (BDynamicEnum)to;
    return dynamicEnum.getRange().get(frozenEnum.getOrdinal(), true);    
  }

}
