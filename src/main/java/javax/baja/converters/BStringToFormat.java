/*
 * Converts a string into a BFormat. An empty string or the text of the null ord maps to
 * BFormat.DEFAULT, and any other text is passed to BFormat.make.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * Converter for BString to BFormat.
 */
public final class BStringToFormat
    extends BConverter
    implements BIAgent
{
  public BStringToFormat()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BConverter
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject context, Context cx)
  {
    String from = fromObj.toString(cx);
    // The null-ord check ignores case, so any casing of that text also gives BFormat.DEFAULT
    // rather than a format built from it.
    if ((from.length() == 0) ||
        from.equalsIgnoreCase(BOrd.NULL.toString()))
    {
      return BFormat.DEFAULT;
    }
    return BFormat.make(from);
  }

  ////////////////////////////////////////////////////////////////
  // BIAgent
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToFormat.class);
}
