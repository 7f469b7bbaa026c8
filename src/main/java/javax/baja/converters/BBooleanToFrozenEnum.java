/*
 * Maps a boolean to a member of the target's frozen enum by looking up one of two configured
 * ordinals in that enum's range. Only members the frozen range can return are produced. When the
 * lookup throws InvalidEnumException, the target passed in is returned unchanged, so a bad ordinal
 * leaves the value as it was instead of failing.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BBooleanToFrozenEnum
 *
 */
public final class BBooleanToFrozenEnum
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The ordinal of the <code>true</code> enum.
   */
  public static final Property trueOrdinal = newProperty(
    0, 
    BBoolean.TRUE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.TRUE's ordinal; it must be an ordinal the target's frozen range accepts,
   * or the conversion falls back to the target.
   */
  public final int getTrueOrdinal()             { return  getInt(trueOrdinal); }
  public final void setTrueOrdinal(int t) { setInt(trueOrdinal, t, null); }

  /**
   * The ordinal of the <code>false</code> enum.
   */
  public static final Property falseOrdinal = newProperty(
    0, 
    BBoolean.FALSE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.FALSE's ordinal, under the same rule as trueOrdinal.
   */
  public final int getFalseOrdinal()            { return  getInt(falseOrdinal); }
  public final void setFalseOrdinal(int v)      { setInt(falseOrdinal, v, null); }
                 
////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // type already checked
    BBoolean booleanValue = (BBoolean)from;

    // Both branches share this try, so an invalid true ordinal and an invalid false ordinal take
    // the same fallback.
    try
    {
      // true
      if (booleanValue.getBoolean())
        return ((BFrozenEnum)to).getRange().get(getTrueOrdinal(), false);
      
      // false
      else
        return ((BFrozenEnum)to).getRange().get(getFalseOrdinal(), false);
    }
    catch (InvalidEnumException iee)
    {
      // Example: if trueOrdinal is 7 and the range lookup rejects 7, a true input returns the
      // original target value.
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

  public static final Type  TYPE =  Sys.loadType(BBooleanToFrozenEnum.class); 
}
