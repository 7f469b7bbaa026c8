package javax.baja.history;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * BHistoryConfig describes a history: its id, the type of its
 * records, its capacity and the time zone its records are shown in.
 */
public class BHistoryConfig
  extends BComponent
{
  public static final Property id = newProperty(0, BHistoryId.NULL, null);
  public BHistoryId getId() { return (BHistoryId)get(id); }
  public void setId(BHistoryId v) { set(id, v, null); }

  public static final Property recordType = newProperty(0, BTypeSpec.NULL, null);
  public BTypeSpec getRecordType() { return (BTypeSpec)get(recordType); }
  public void setRecordType(BTypeSpec v) { set(recordType, v, null); }

  public static final Property capacity = newProperty(0, BCapacity.UNLIMITED, null);
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public void setCapacity(BCapacity v) { set(capacity, v, null); }

  public static final Property timeZone = newProperty(0, BTimeZone.NULL, null);
  public BTimeZone getTimeZone() { return (BTimeZone)get(timeZone); }
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }

  /** Where the history's records come from. */
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }

  /** The handle ord of the component which writes the history. */
  public static final Property sourceHandle = newProperty(0, BOrd.NULL, null);
  public BOrd getSourceHandle() { return (BOrd)get(sourceHandle); }
  public void setSourceHandle(BOrd v) { set(sourceHandle, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);

  public BHistoryConfig()
  {
  }

  public BHistoryConfig(BHistoryId id, BTypeSpec recordType)
  {
    this(id, recordType, BCapacity.UNLIMITED);
  }

  public BHistoryConfig(BHistoryId id, BTypeSpec recordType, BCapacity capacity)
  {
    setId(id);
    setRecordType(recordType);
    setCapacity(capacity);
  }

  /**
   * A new, empty record of the history's record type.
   */
  public BHistoryRecord makeRecord()
  {
    return (BHistoryRecord)getRecordType().getInstance();
  }
}
