/*
 * Looks up a status string's text as a tag in the target dynamic enum's range and returns the
 * matching enum. A null status or an unknown tag returns the target unchanged.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToDynamicEnum supports the following conversions:
 *
 * <PRE>
 *   BStatusString  value => BDynamicEnum(dynamicEnumFacets.get( value ))
 * </PRE>
 *
 */


public final class BStatusStringToDynamicEnum
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToDynamicEnum.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;

    if ( statusString.getStatus().isNull() )
      return to;

    try
    {
      // The target both supplies the range and acts as the fallback. A ClassCastException here is
      // not caught.
      BDynamicEnum dynamicEnum = (BDynamicEnum)to;
      // A tag absent from the range surfaces as InvalidEnumException, which is caught below.
      return dynamicEnum.getRange().get( statusString.getValue() );
    }
    catch(InvalidEnumException iee)
    {
      return to;
    }
  }

}
