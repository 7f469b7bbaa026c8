package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusNumericToAbsTime is used to convert a 
 *  BStatusNumeric to a BAbsTime.  
 *  If the status is null then BAbsTime.NULL
 *  is output.
 */
public final class BStatusNumericToAbsTime 
  extends BConverter 
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusNumericToAbsTime.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;
    if(statusNumeric.getStatus().isNull()) return BAbsTime.NULL;

    return BAbsTime.make((long)statusNumeric.getValue());
  }
}
