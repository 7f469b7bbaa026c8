package javax.baja.retention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BTimeSinceLastModified is a retention policy which keeps information for a period of time.
 * 
 */
public final class BTimeSinceLastModified extends BRetentionPolicy implements BISimpleRetentionPolicy, BIDomainRetentionPolicy {
  /**
   * Construct a default retention policy for keeping information for a period of time.
   */
  public BTimeSinceLastModified() {    
  }

  /**
   * Construct a retention policy for keeping information for a period of time.
   * 
   * @param retentionPeriod the length of time to keep information.
   */
  public BTimeSinceLastModified(BRelTime retentionPeriod) {
    setRetentionPeriod(retentionPeriod);
  }
  
  /**
   * Get the retention period.
   * @return the retention period.
   */
  public BRelTime getRetentionPeriod() {
    return retentionPeriod;
  }
  
  /**
   * Set the retention period.  
   * @param value the amount of time to retain the object.
   */
  public void setRetentionPeriod(BRelTime value) {
    retentionPeriod = value;
  }

  @Override
  public void executePolicy(BIRetainable retainable) {
    BILastModifiedRetainable checkMe = (BILastModifiedRetainable)retainable;
    BAbsTime checkTime = checkMe.getLastModified().add(getRetentionPeriod());
    if (checkTime.isBefore(BAbsTime.now()))
      retainable.dispose();

  }

  @Override
  public Type[] getApplicableRetainableTypes() {
    return new Type[] {BILastModifiedRetainable.TYPE}; 
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof BTimeSinceLastModified &&
        ((BTimeSinceLastModified)obj).getRetentionPeriod().equals(getRetentionPeriod());
  }

  @Override
  public int hashCode() {
    return retentionPeriod.hashCode();
  }

  public void encode(DataOutput out) throws IOException {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) throws IOException {
    return decodeFromString(in.readUTF());
  }

  @Override
  public String encodeToString() throws IOException {
    return getRetentionPeriod().encodeToString();
  }

  @Override
  public BObject decodeFromString(String s) throws IOException {
    return new BTimeSinceLastModified((BRelTime)BRelTime.DEFAULT.decodeFromString(s));
  }

  /**
   * Default retention period.
   */
  private BRelTime retentionPeriod = BRelTime.make(1000L * 60L * 60L * 24L * 7L);

  /**
   * Default policy that will retain information for 7 days.
   */
  public static final BTimeSinceLastModified DEFAULT = new BTimeSinceLastModified();
    
/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeSinceLastModified.class);
}
