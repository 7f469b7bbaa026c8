/*
 * Trend record whose value is a double, stored after the timestamp and status of its parent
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
 * BNumericTrendRecord is a trend record of a double value.
 */
public class BNumericTrendRecord
  extends BTrendRecord
{
  public static final Property value = newProperty(0, 0d, null);
  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);

  /**
   * Set the timestamp, value and status; returns this.
   */
  public BNumericTrendRecord set(BAbsTime timestamp, double value, BStatus status)
  {
    // The value is set between the timestamp and status setters, so a chain such as new
    // BNumericTrendRecord().set(t, 21.5, BStatus.ok) fills every field before returning.
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  protected void doWrite(DataOutput out)
    throws IOException
  {
    // super writes the 4-byte status first, then 8 bytes of value, giving a 12-byte body after the
    // timestamp.
    super.doWrite(out);
    out.writeDouble(getValue());
  }

  protected void doRead(DataInput in)
    throws IOException
  {
    // Reads follow the write order: status via super, then the double.
    super.doRead(in);
    setValue(in.readDouble());
  }
}
