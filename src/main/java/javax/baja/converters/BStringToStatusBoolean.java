/*
 * Writes a boolean into the status boolean passed as toObj. The value is false only when the
 * source text equals the falseValue property ignoring case, and true otherwise. The target object
 * is changed in place and returned, not replaced by a new value.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BStatusBoolean.
 */
public final class BStringToStatusBoolean
    extends BConverter
    implements BIAgent
{
  public BStringToStatusBoolean()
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
    // toObj must be a BStatusBoolean. Because the same instance is modified, anyone holding it
    // sees the new value and status.
    BStatusBoolean sbool = (BStatusBoolean)toObj;
    sbool.setValue(!from.equalsIgnoreCase(this.getFalseValue().toString()));
    // The status is set to ok for every input, because no text is ever rejected.
    sbool.setStatus(BStatus.ok);
    return sbool;
  }

  //////////////////////////////////////////////////////////////////
  // BIAgent
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToStatusBoolean.class);
}
