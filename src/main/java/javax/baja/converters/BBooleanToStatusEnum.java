/*
 * Maps a boolean to one of two configured ordinals and stores it as a dynamic enum in a status
 * enum target, keeping the range the target's current value already has. The target is changed in
 * place, its status is set ok, and the same instance is returned. Unlike its sibling converters,
 * this class is not final.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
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
 * BBooleanToStatusEnum
 *
 */
public class BBooleanToStatusEnum
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>trueOrdinal</code> property.
   * See getTrueOrdinal() and setTrueOrdinal() for details.
   */
  public static final Property trueOrdinal = newProperty(0, BBoolean.TRUE.getOrdinal(), BFacets.NULL);
  /**
   * Defaults to BBoolean.TRUE's ordinal; with default settings true maps to that ordinal within
   * the target's range.
   */
  public final int getTrueOrdinal()      { return  getInt(trueOrdinal); }
  public final void setTrueOrdinal(int t) { setInt(trueOrdinal, t, null); }

  /**
   * Slot for the <code>falseOrdinal</code> property.
   * See getFalseOrdinal() and setFalseOrdinal() for details.
   */
  public static final Property falseOrdinal = newProperty(0, BBoolean.FALSE.getOrdinal(), BFacets.NULL);
  /**
   * Defaults to BBoolean.FALSE's ordinal, under the same rule.
   */
  public final int getFalseOrdinal()     { return  getInt(falseOrdinal); }
  public final void setFalseOrdinal(int v) { setInt(falseOrdinal, v, null); }

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  { 
    BStatusEnum statusEnum = (BStatusEnum)to;
    
    int ordinal;
    // Example: with trueOrdinal 2 and falseOrdinal 0, true stores ordinal 2 and false stores
    // ordinal 0.
    if (((BBoolean)from).getBoolean())
      ordinal = getTrueOrdinal();
    else
      ordinal = getFalseOrdinal();
        
    // The range is read from the target's existing value before setValue replaces it, so the new
    // enum carries over that range.
    statusEnum.setValue(BDynamicEnum.make(ordinal, ((BStatusEnum)to).getValue().getRange()));
    // Status becomes ok after the value is written, whatever it was before.
    statusEnum.setStatus(BStatus.ok);
    
    return statusEnum;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE =  Sys.loadType(BBooleanToStatusEnum.class); 
}
