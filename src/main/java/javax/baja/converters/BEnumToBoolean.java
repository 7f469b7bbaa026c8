/*
 * Turns an enum into a new BBoolean by comparing its ordinal with the configured falseValue. The
 * target argument is ignored.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToBoolean
 *
 */
public final class BEnumToBoolean
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Property for <code>falseValue</code>.
   * Ordinal that maps to false.
   */
  public static final Property falseValue = newProperty(
    0, 
    BInteger.make(0), 
    BFacets.NULL);
   /**
    * Defaults to 0. Example: with falseValue 0, ordinal 0 gives false and ordinals 1 or 3 give
    * true; with falseValue 2, ordinal 0 gives true.
    */
   public final int getFalseValue()                   { return  getInt(falseValue); }
   public final void setFalseValue(int v)             { setInt(falseValue, v, null); }
   

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    //type already checked
    BEnum value = (BEnum)from;
    
    // only the falseValue ordinal maps to false, every other ordinal to true
    return BBoolean.make(value.getOrdinal() != getFalseValue());
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   public Type getType() { return TYPE; }
   /**
    * The type handle that getType returns.
    */
   public static final Type TYPE = Sys.loadType(BEnumToBoolean.class);

}
