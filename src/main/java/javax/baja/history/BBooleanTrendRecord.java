/*
 * Trend record whose value is a boolean, stored after the timestamp and status of its parent
 * classes.
 */
package javax.baja.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBooleanTrendRecord is a trend record of a boolean value.
 */
public class BBooleanTrendRecord
  extends BTrendRecord
{
  public static final Property value = newProperty(0, false, null);
  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);

  /**
   * Set the timestamp, value and status; returns this.
   */
  public BBooleanTrendRecord set(BAbsTime timestamp, boolean value, BStatus status)
  {
    // The value is set between the timestamp and status setters, so a chain such as new
    // BBooleanTrendRecord().set(t, true, BStatus.ok) fills every field before returning.
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  protected void doWrite(DataOutput out)
    throws IOException
  {
    // super writes the status int first, so the record body is 4 bytes of status then 1 byte of
    // value; doRead must read them back in that order.
    super.doWrite(out);
    out.writeBoolean(getValue());
  }

  protected void doRead(DataInput in)
    throws IOException
  {
    // Reads mirror doWrite: status via super, then the one value byte.
    super.doRead(in);
    setValue(in.readBoolean());
  }
}
