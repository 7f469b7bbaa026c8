/*
 * Converts a string into a dynamic enum value by looking the text up in the range of the target
 * enum passed as toObj. If the lookup throws InvalidEnumException, the target is returned
 * unchanged instead.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BDynamicEnum
 */
public final class BStringToDynamicEnum
    extends BConverter
    implements BIAgent
{
  public BStringToDynamicEnum()
  {
  }

  //////////////////////////////////////////////////////////////////
  // BConverter
  //////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, final BObject toObj, Context cx)
  {
    // fromObj must be a BString. Any other type fails the cast with ClassCastException, which is
    // not caught.
    BString from = (BString)fromObj;
    try
    {
      return ((BDynamicEnum)toObj).getRange().get(from.toString());
    }
    catch (InvalidEnumException iee)
    {
      return toObj;
    }
  }

  //////////////////////////////////////////////////////////////////
  // BIAgent
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToDynamicEnum.class);
}
