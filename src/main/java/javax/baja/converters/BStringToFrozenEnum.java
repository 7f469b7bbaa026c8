/*
 * Converts a string tag into a value of a frozen enum, using the range of the target enum given as
 * toObj. The tag is first mapped to its ordinal, and that ordinal is then mapped back to an enum
 * value. An InvalidEnumException returns the target unchanged.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BFrozenEnum
 */
public final class BStringToFrozenEnum
    extends BConverter
    implements BIAgent
{
  public BStringToFrozenEnum()
  {
  }

  //////////////////////////////////////////////////////////////////
  // BConverter
  //////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, final BObject toObj, Context cx)
  {
    BString from = (BString)fromObj;
    try
    {
      BFrozenEnum fz = (BFrozenEnum)toObj;
      // The tag lookup and the ordinal lookup share one try block, so an InvalidEnumException from
      // either one falls back to returning toObj.
      return fz.getRange().get(fz.getRange().tagToOrdinal(from.toString()), false);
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

  public static final Type TYPE = Sys.loadType(BStringToFrozenEnum.class);
}
