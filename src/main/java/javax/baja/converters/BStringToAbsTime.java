package javax.baja.converters;

import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStringToAbsTime supports the following conversion:
 *
 * <PRE>
 *   BString => BAbsTime  AbsTime.decodeFromString('s')
 * </PRE>
 *
 */


public final class BStringToAbsTime
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringToAbsTime.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    try
    {
      return BAbsTime.DEFAULT.decodeFromString( from.toString(cx) );
    }
    catch(IOException ioe) { return BAbsTime.NULL; }
  }

}
