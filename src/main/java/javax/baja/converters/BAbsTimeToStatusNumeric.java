/*
 * Writes an absolute time's millisecond count into a status numeric target and marks it ok. Unlike
 * the plain number converter, this one changes the target in place and returns it, so the caller
 * gets back the very instance it passed in.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converts a BAbsTime to a BStatusNumeric.
 *
 */
public final class BAbsTimeToStatusNumeric
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // type already checked
    BAbsTime absTime = (BAbsTime)from;
    BStatusNumeric statusNumeric = (BStatusNumeric)to;
    statusNumeric.setValue(absTime.getMillis()); 
    // Status is set after the value and is ok for every input, whatever the previous status of the
    // target was.
    statusNumeric.setStatus(BStatus.ok);
    return statusNumeric;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>
   */
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAbsTimeToStatusNumeric.class);    
}
