/*
 * Decodes a status string's text into an absolute time with BAbsTime's string decoding. It returns
 * BAbsTime.NULL when the status is null or the text cannot be decoded.
 */
package javax.baja.converters;

import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToAbsTime supports the following conversion:
 *
 * <PRE>
 *   BStatusString => BAbsTime  AbsTime.decodeFromString('s')
 * </PRE>
 *
 */


public final class BStatusStringToAbsTime
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToAbsTime.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;

    // Unlike most converters here, a null status yields BAbsTime.NULL rather than the target.
    if ( statusString.getStatus().isNull() )
      return BAbsTime.NULL;

    try
    {
      // DEFAULT serves only as the decoder. The result is the parsed time, and text it cannot
      // decode raises IOException, which is caught.
      return BAbsTime.DEFAULT.decodeFromString( statusString.getValue() );
    }
    catch(IOException ioe) { return BAbsTime.NULL; }
  }

}
