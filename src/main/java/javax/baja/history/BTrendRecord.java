/*
 * Base record pairing a value with a BStatus, whose bits it writes as an int ahead of each
 * subclass's value bytes.
 */
package javax.baja.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.status.BStatus;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTrendRecord is a history record of a value with its status.
 */
public abstract class BTrendRecord
  extends BHistoryRecord
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendRecord.class);

  /**
   * True here because the status is always 4 bytes; subclasses with variable-length values
   * override it.
   */
  public boolean isFixedSize() { return true; }

  protected void doWrite(DataOutput out)
    throws IOException
  {
    // The status is stored only as its bits, so anything beyond those bits is not kept.
    out.writeInt(getStatus().getBits());
  }

  protected void doRead(DataInput in)
    throws IOException
  {
    // Subclasses call this before reading their own value, matching the order doWrite uses.
    setStatus(BStatus.make(in.readInt()));
  }
}
