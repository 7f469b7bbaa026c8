/*
 * Converts any BIBoolean source into a BBoolean by reading getBoolean. The target and context are
 * ignored.
 */
package javax.baja.converters;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BIBooleanToBoolean converts any BIBoolean.
 *
 */
public final class BIBooleanToBoolean
  extends BConverter
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIBooleanToBoolean.class);

////////////////////////////////////////////////////////////////
// Converter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // A source that is not a BIBoolean fails here with ClassCastException.
    boolean x = ((BIBoolean)from).getBoolean();
    // The result is built from the primitive only, so it carries nothing else from the source.
    return BBoolean.make(x);
  }
}
