/*
 * Converts a BRelTime into a BStatusNumeric by writing the duration in milliseconds into the
 * target and marking it ok; the target object is changed in place and returned.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BRelTimeToStatusNumeric is used to convert a 
 *  BRelTime number into a BStatusNumeric.  
 */
public final class BRelTimeToStatusNumeric 
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BRelTimeToStatusNumeric.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BRelTime relTime = (BRelTime)from;
    BStatusNumeric statusNumeric = (BStatusNumeric)to;

    // getMillis supplies the numeric value, so a duration of 1.5 seconds becomes 1500.
    statusNumeric.setValue(relTime.getMillis());
    // Status is set ok on every call, whatever status the target held before.
    statusNumeric.setStatus(BStatus.ok);
    return statusNumeric;
  }

}
