/*
 * Converts any value to a string by applying the BFormat held in the format property, with the
 * context passed through to the format.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * Converter for any value to a BString.
 */
public final class BValueToString
    extends BConverter
    implements BIAgent
{
  public BValueToString()
  {
  }

  /**
   * Get format.
   */
  public final BFormat getFormat()
  {
    // The stored property value is cast to BFormat. Its default is the pattern "%.%".
    return (BFormat)get(format);
  }

  /**
   * Set format.
   */
  public final void setFormat(BFormat f)
  {
    set(format, f, null);
  }

  /**
   * Format for how to convert the value to a string.
   */
  public static final Property format = newProperty(0, BFormat.make("%.%"), BFacets.NULL);

  //////////////////////////////////////////////////////////////////
  // BConverter
  //////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // from is the object the format is evaluated against. The to argument is ignored, and a new
    // BString is returned on every call.
    return BString.make(getFormat().format(from, cx));
  }

  //////////////////////////////////////////////////////////////////
  // BIAgent
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BValueToString.class);
}
