/*
 * Converts a string into an ord. An empty string or any casing of the null ord's text becomes
 * BOrd.NULL, and all other text is handed to BOrd.make.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BOrd.
 */
public final class BStringToOrd
    extends BConverter
    implements BIAgent
{
  public BStringToOrd()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BConverter
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject context, Context cx)
  {
    String from = fromObj.toString(cx);

    // Checking the length first means an empty string never reaches BOrd.make. Both the empty and
    // the null-text cases return BOrd.NULL.
    if ((from.length() == 0) ||
        from.equalsIgnoreCase(BOrd.NULL.toString()))
    {
      return BOrd.NULL;
    }
    return BOrd.make(from);
  }

  ////////////////////////////////////////////////////////////////
  // BIAgent
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToOrd.class);
}
