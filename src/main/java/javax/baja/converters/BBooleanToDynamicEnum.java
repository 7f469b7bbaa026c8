/*
 * Maps a boolean to a dynamic enum whose ordinal comes from one of two configurable properties and
 * whose range is copied from the target. A new BDynamicEnum is returned. The target is read only
 * for its range and is not changed.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BBooleanToDynamicEnum
 *
 */
public final class BBooleanToDynamicEnum
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Property for <code>trueOrdinal</code>.
   * Enum ordinal which maps to 'true'.
   */
  public static final Property trueOrdinal = newProperty(
    0, 
    BBoolean.TRUE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.TRUE's own ordinal, so with both defaults each boolean maps to its
   * ordinal in the boolean enum.
   */
  public final int getTrueOrdinal()             { return  getInt(trueOrdinal); }
  public final void setTrueOrdinal(int t) { setInt(trueOrdinal, t, null); }

  /**
   * Property for <code>falseOrdinal</code>.
   * Enum ordinal which maps to 'false'.
   */
  public static final Property falseOrdinal = newProperty(
    0, 
    BBoolean.FALSE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.FALSE's ordinal; it can be set equal to the true ordinal, and then both
   * inputs give the same ordinal.
   */
  public final int getFalseOrdinal()            { return  getInt(falseOrdinal); }
  public final void setFalseOrdinal(int v)      { setInt(falseOrdinal, v, null); }
  ////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // type already checked
    int ordinal;
    // Example: with trueOrdinal 3 and falseOrdinal 1, true picks 3 and false picks 1.
    if (((BBoolean)from).getBoolean())
      ordinal = getTrueOrdinal();
    else
      ordinal = getFalseOrdinal();
    
    // The chosen ordinal is paired with the target's range, so the result keeps the same range as
    // the value it replaces.
    return BDynamicEnum.make(ordinal, ((BDynamicEnum) to).getRange());
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE = Sys.loadType(BBooleanToDynamicEnum.class); 
}
