/*
 * Maps a boolean to one of two configured integers and writes it into a status numeric target. It
 * sets ok status and returns the same instance it was given. No new object is created.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BBooleanToStatusNumeric
 *
 */
public final class BBooleanToStatusNumeric
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>trueValue</code> property.
   * See <code>getTrueValue()</code> and <code>setTrueValue()</code> 
   * for details.
   */
  public static final Property trueValue = newProperty(
    0, 
    BBoolean.TRUE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.TRUE's ordinal, so with defaults true stores that ordinal as a number.
   */
  public final int getTrueValue()               { return  getInt(trueValue); }
  public final void setTrueValue(int t)         { setInt(trueValue, t, null); }

  /**
   * Slot for the <code>falseValue</code> property.
   * See <code>getFalseValue()</code> and <code>setFalseValue()</code> 
   * for details.
   */
  public static final Property falseValue = newProperty(
    0, 
    BBoolean.FALSE.getOrdinal(), 
    BFacets.NULL);
  /**
   * Defaults to BBoolean.FALSE's ordinal; any int may be configured.
   */
  public final int getFalseValue()              { return  getInt(falseValue); }
  public final void setFalseValue(int v)        { setInt(falseValue, v, null); }
  
////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    boolean bool = ((BBoolean)from).getBoolean();
    
    // Example: with trueValue 100 and falseValue 0, true stores 100 and false stores 0.
    int value = bool ? getTrueValue() : getFalseValue();
    BStatusNumeric statusNumeric = (BStatusNumeric)to;
    statusNumeric.setValue(value); 
    // Status is ok for every input and is set after the value.
    statusNumeric.setStatus(BStatus.ok);
    
    return statusNumeric;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE =  Sys.loadType(BBooleanToStatusNumeric.class);     
}
