/*
 * Converts a source value's text into a boolean by comparing it, ignoring case, with the
 * falseValue property. A match gives false and any other text gives true. The property is read on
 * every call to convert, so a change made through setFalseValue applies to the next conversion.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BBoolean.
 */
public final class BStringToBoolean
    extends BConverter
    implements BIAgent
{
  public BStringToBoolean()
  {
  }

  /**
   * Get the false value.
   */
  public final String getFalseValue()
  {
    return getString(falseValue);
  }

  /**
   * Set the false value.
   */
  public final void setFalseValue(String v)
  {
    setString(falseValue, v, null);
  }

  /**
   * Get the string that's treated as the boolean value false.
   * Default is "false".
   */
  public static final Property falseValue = newProperty(0, BString.make("false"), BFacets.NULL);

  //////////////////////////////////////////////////////////////////
  // BConverter
  //////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    String from = fromObj.toString(cx);
    // Every string that does not equal falseValue is true. With the default of "false", an empty
    // string or "0" still converts to true, and only casings of "false" give false.
    return BBoolean.make(!from.equalsIgnoreCase(this.getFalseValue().toString()));
  }

  //////////////////////////////////////////////////////////////////
  // BIAgent
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToBoolean.class);
}
