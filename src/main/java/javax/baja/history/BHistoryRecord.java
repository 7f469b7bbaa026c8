package javax.baja.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryRecord is one record of a history: a timestamp and the
 * values of its type.  A record is stored as its timestamp followed
 * by what doWrite writes, and read back the same way.
 */
public abstract class BHistoryRecord
  extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryRecord.class);

  /**
   * Return true if every record of the type takes the same bytes.
   */
  public abstract boolean isFixedSize();

  protected abstract void doWrite(DataOutput out)
    throws IOException;

  protected abstract void doRead(DataInput in)
    throws IOException;

  public final void write(DataOutput out)
    throws IOException
  {
    out.writeUTF(getTimestamp().encodeToString());
    doWrite(out);
  }

  public final BHistoryRecord read(DataInput in)
    throws IOException
  {
    setTimestamp((BAbsTime)BAbsTime.DEFAULT.decodeFromString(in.readUTF()));
    doRead(in);
    return this;
  }
}
