package javax.baja.batchJob.retention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobPrototype;
import javax.baja.job.BJobState;
import javax.baja.retention.BIDomainRetentionPolicy;
import javax.baja.retention.BIRetainable;
import javax.baja.retention.BIRetentionPolicyDomain;
import javax.baja.retention.BRetentionPolicy;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A retention policy which keeps the last N executions of a {@link BBatchJob}.
 * 
 */
public final class BKeepNExecutionsRetentionPolicy extends BRetentionPolicy implements BIDomainRetentionPolicy {

  /**
   * Create a policy that will keep the given number of executions for each job.
   *
   * @param numberToRetain The number of execution instances to retain.
   * @param countOnlySuccessful If <code>true</code> then only executions that report success will be counted.
   */
  public BKeepNExecutionsRetentionPolicy(int numberToRetain, boolean countOnlySuccessful) {
    this.numberToRetain = numberToRetain;
    this.countOnlySuccessful = countOnlySuccessful;
  }

  /**
   * Get the number of execution instances to retain
   *
   * @return The number of execution instances to retain
   */
  public int getNumberToRetain() {
    return numberToRetain;
  }

  /**
   * Get the flag which determines if only successful jobs are counted or not.
   *
   * @return <code>true</code> if only successful jobs will be counted.
   */
  public boolean getCountOnlySuccessful() {
    return countOnlySuccessful;
  }

  /**
   * Returns the types of domain objects that can be used for the retention policy.
   *
   * @return the applicable domain types
   */
  @Override
  public Type[] getApplicableDomainTypes() {
    return new Type[]{BBatchJobPrototype.TYPE};
  }

  @Override
  public void executePolicy(BIRetentionPolicyDomain domain) {
    Set<BBatchJob> setToCull = new TreeSet<>(new ExecutionDateComparator());
    Cursor<? extends BIRetainable> c = domain.getRetainables();
    while (c.next()) {
      BBatchJob j = (BBatchJob) c.get();
      j.lease();
      if (j.getJobState().isComplete()) setToCull.add(j);
    }
    if (setToCull.size() > getNumberToRetain()) {
      Iterator<BBatchJob> iter = setToCull.iterator();
      int jobCount = 0;
      while (iter.hasNext()) {
        BBatchJob j = iter.next();
        if (!getCountOnlySuccessful()) {
          jobCount++;
        }
        else {
          if (j.getJobState() == BJobState.success || jobCount >= getNumberToRetain()) jobCount++;
        }

        if (jobCount > getNumberToRetain()) j.dispose();
      }
    }
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof BKeepNExecutionsRetentionPolicy &&
        ((BKeepNExecutionsRetentionPolicy) obj).getNumberToRetain() == getNumberToRetain() &&
        ((BKeepNExecutionsRetentionPolicy) obj).getCountOnlySuccessful() == getCountOnlySuccessful();
  }

  @Override
  public int hashCode() {
    return (numberToRetain * 2) + (countOnlySuccessful ? 1 : 0);
  }

  public void encode(DataOutput encoder) throws IOException {
    encoder.writeUTF(encodeToString());
  }

  public BObject decode(DataInput decoder) throws IOException {
    return decodeFromString(decoder.readUTF());
  }

  @Override
  public String encodeToString() throws IOException {
    return String.valueOf(getNumberToRetain()) + ',' + String.valueOf(getCountOnlySuccessful());
  }

  @Override
  public BObject decodeFromString(String s) throws IOException {
    StringTokenizer tokens = new StringTokenizer(s, ",");
    return new BKeepNExecutionsRetentionPolicy(Integer.parseInt(tokens.nextToken()), Boolean.valueOf(tokens.nextToken()));
  }

  /**
   * The number of job instances to retain.
   */
  private int numberToRetain = 10;
  /**
   * A flag that indicates if only successful executions should be counted.
   */
  private boolean countOnlySuccessful = true;
  /**
   * Default policy instance that will keep the last 10 executions for each job.
   */
  public static final BKeepNExecutionsRetentionPolicy DEFAULT = new BKeepNExecutionsRetentionPolicy(10, true);
  /*
   * ---------------------------------------------------------------------------
   * Private Inner Class ordering BBatchJobs newest first.
   * ---------------------------------------------------------------------------
   */
  private class ExecutionDateComparator implements Comparator<BBatchJob> {
    @Override
    public int compare(BBatchJob j1, BBatchJob j2) {
      //we favor the end time when both jobs have ended
      if (!j1.getEndTime().isNull() && !j2.getEndTime().isNull()) {
        return -1 * j1.getEndTime().compareTo(j2.getEndTime());
      }
      return -1 * j1.getStartTime().compareTo(j2.getStartTime());
    }
  }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeepNExecutionsRetentionPolicy.class);

}
