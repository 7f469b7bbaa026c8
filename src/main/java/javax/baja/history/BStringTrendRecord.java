/*
 * Trend record whose value is a String, stored after the timestamp and status of its parent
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
 * BStringTrendRecord is a trend record of a String value.
 */
public class BStringTrendRecord
  extends BTrendRecord
{
  public static final Property value = newProperty(0, "", null);
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);

  /**
   * Set the timestamp, value and status; returns this.
   */
  public BStringTrendRecord set(BAbsTime timestamp, String value, BStatus status)
  {
    // Order matches the other trend records: timestamp, then value, then status, returning this
    // for chaining.
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  /**
   * Overrides BTrendRecord's true because the writeUTF length varies with the text.
   */
  public boolean isFixedSize() { return false; }

  protected void doWrite(DataOutput out)
    throws IOException
  {
    super.doWrite(out);
    // writeUTF adds a 2-byte length prefix and throws UTFDataFormatException when the encoded
    // string exceeds 65535 bytes.
    out.writeUTF(getValue());
  }

  protected void doRead(DataInput in)
    throws IOException
  {
    super.doRead(in);
    // Reads follow the write order: status via super, then the length-prefixed string.
    setValue(in.readUTF());
  }
}
