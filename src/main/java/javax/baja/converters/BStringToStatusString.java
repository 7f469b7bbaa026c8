/*
 * Copies the source object's text, as given by toString with the context, into the status string
 * passed as toObj and marks it ok.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BStatusString.
 */
public final class BStringToStatusString
    extends BConverter
    implements BIAgent
{
  public BStringToStatusString()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BConverter
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    // The target must be a BStatusString and is updated in place rather than replaced. Any object
    // can be the source, because only its text is used.
    BStatusString sstring = (BStatusString)toObj;
    sstring.setValue(fromObj.toString(cx));
    sstring.setStatus(BStatus.ok);

    // return same object
    return sstring;
  }

  ////////////////////////////////////////////////////////////////
  // BIAgent
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToStatusString.class);
}
