/*
 * Turns a BOrd into a BString using the context-aware toString, with no status attached.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * This converter will translate a BOrd to a BString.
 *
 */
public final class BOrdToString
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdToString.class);

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BOrd ord = (BOrd)from;
    // A null ord yields BString.DEFAULT instead of the ord's own text, and the to argument is
    // never used.
    if(ord.isNull())
    {
      return BString.DEFAULT;
    }
    return BString.make(ord.toString(cx));
  }
}
