/*
 * Keeps, for each device, only the newest N successful and newest M unsuccessful executions of
 * device network jobs and disposes the other completed jobs. executePolicy collects the completed
 * jobs of a domain and groups them by each step's device ID into success and non-success sets,
 * each ordered newest start time first. It then removes from the disposal set the first N (or M)
 * jobs of every device's set, so a job survives if any one of its devices still needs it. The two
 * limits are immutable and travel as a "successful,unsuccessful" text pair.
 */
package javax.baja.batchJob.retention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.driver.BDeviceJobPrototype;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.retention.BIDomainRetentionPolicy;
import javax.baja.retention.BIRetainable;
import javax.baja.retention.BIRetentionPolicyDomain;
import javax.baja.retention.BRetentionPolicy;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A retention policy which keeps, per device, the last N successful and the last M unsuccessful
 * executions of a {@link BDeviceNetworkJob}.
 * 
 */
@NiagaraType
@NiagaraSlots
public final class BKeepNPerDeviceRetentionPolicy extends BRetentionPolicy implements BIDomainRetentionPolicy {
  
  /**
   * Shared instance with the no-argument limits: 5 successful and 1 unsuccessful per device.
   */
  public static final BKeepNPerDeviceRetentionPolicy DEFAULT = new BKeepNPerDeviceRetentionPolicy();

  private final int successfulRetentionLimit;

  public BKeepNPerDeviceRetentionPolicy() {
    this(5, 1);
  }
 
  public BKeepNPerDeviceRetentionPolicy(int successfulRetentionLimit, int unsuccessfulRetentionLimit) {
    this.successfulRetentionLimit = successfulRetentionLimit;
    this.unsuccessfulRetentionLimit = unsuccessfulRetentionLimit;
  }

  public int getSuccessfulRetentionLimit() {
    return successfulRetentionLimit;
  }

  private final int unsuccessfulRetentionLimit;

  public int getUnsuccessfulRetentionLimit() {
    return unsuccessfulRetentionLimit;
  }

  /**
   * Restricts the policy to device job prototypes as domains.
   */
  @Override
  public Type[] getApplicableDomainTypes () { return new Type[]{BDeviceJobPrototype.TYPE}; }

  @Override
  public Type[] getApplicableRetainableTypes() { return new Type[]{BDeviceNetworkJob.TYPE}; }

  @Override
  public void executePolicy(BIRetentionPolicyDomain domain) {
    Map<BSimple, Set<BDeviceNetworkJob>> successfulByDeviceId = new HashMap<>();
    Map<BSimple, Set<BDeviceNetworkJob>> unsuccessfulByDeviceId = new HashMap<>();

    // sort out the completed jobs and their steps by device ID, if they have only had complete steps
    Set<BDeviceNetworkJob> jobsToDispose = new TreeSet<>(DESCENDING_START_TIME);
    
    // Retainables that are not device network jobs are passed over and never disposed here.
    for (BIRetainable retainable : domain.getRetainables()) {
      if (retainable instanceof BDeviceNetworkJob) {
        BDeviceNetworkJob job = (BDeviceNetworkJob) retainable;

        // Only completed jobs start out as disposal candidates; running jobs are never touched.
        if (job.getJobState().isComplete()) {
          jobsToDispose.add(job);
          for (BJobStepDetails jobStepDetails : job.getJobStepDetails()) {
            // A job with any step still running is taken out of the disposal set, and the break
            // stops grouping its later steps.
            if (!jobStepDetails.getState().isComplete()) {
              jobsToDispose.remove(job);
              break;
            }

            BDeviceStepDetails deviceStepDetails = (BDeviceStepDetails) jobStepDetails;
            // Any completed step state other than success, such as failure, is filed under the
            // unsuccessful map.
            Map<BSimple, Set<BDeviceNetworkJob>> mapToUpdate
                = (deviceStepDetails.getState() == BJobState.success) ? successfulByDeviceId : unsuccessfulByDeviceId;
            Set<BDeviceNetworkJob> jobs = mapToUpdate.get(deviceStepDetails.getDeviceId());
            if (jobs == null) {
              // Each device's set is created on first use with the same newest-first ordering, so
              // iteration below sees the latest jobs first.
              mapToUpdate.put(deviceStepDetails.getDeviceId(), jobs = new TreeSet<>(DESCENDING_START_TIME));
            }
            jobs.add(job);
          }
        }
      }
    }

    // keep the newest jobs of each device, up to the respective limit
    for (BSimple deviceId : successfulByDeviceId.keySet()) {
      int i = 0;
      for (BDeviceNetworkJob job : successfulByDeviceId.get(deviceId)) {
        // Keeps the newest entries up to the limit. With a limit of 5 and seven successful jobs
        // for one device, the two oldest stay in the disposal set unless another device or the
        // unsuccessful pass keeps them; a limit of 0 keeps none.
        if (i < successfulRetentionLimit) {
          jobsToDispose.remove(job);
          i++;
        }
        else {
          break;
        }
      }
    }

    for (BSimple deviceId : unsuccessfulByDeviceId.keySet()) {
      int i = 0;
      for (BDeviceNetworkJob job : unsuccessfulByDeviceId.get(deviceId)) {
        if (i < unsuccessfulRetentionLimit) {
          jobsToDispose.remove(job);
          i++;
        }
        else {
          break;
        }
      }
    }

    // Only jobs no device kept are disposed, after both passes have finished.
    jobsToDispose.forEach(BJob::dispose);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BKeepNPerDeviceRetentionPolicy)) {
      return false;
    }

    BKeepNPerDeviceRetentionPolicy policy = (BKeepNPerDeviceRetentionPolicy) obj;
    // Equality depends only on the two limits, matching the hash below and the encoded text.
    return policy.successfulRetentionLimit == successfulRetentionLimit &&
        policy.unsuccessfulRetentionLimit == unsuccessfulRetentionLimit;
  }

  @Override
  public int hashCode() {
    return Objects.hash(successfulRetentionLimit, unsuccessfulRetentionLimit);
  }

  /**
   * Binary form is just the text form written with writeUTF, so decode must read it back with
   * readUTF.
   */
  public void encode(DataOutput out) throws IOException {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) throws IOException {
    return decodeFromString(in.readUTF());
  }

  @Override
  public String encodeToString() throws IOException {
    return String.join(",", new String[]{
      String.valueOf(successfulRetentionLimit),
      String.valueOf(unsuccessfulRetentionLimit)
    });
  }

  @Override
  public BObject decodeFromString(String s) throws IOException {
    String[] tokens = s.split(",");
    // Expects at least two comma-separated integers, as in "5,1"; fewer tokens throw
    // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
    return new BKeepNPerDeviceRetentionPolicy(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
  }

  //region Object Overrides
  @Override
  public String toString(Context cx) {
    // Display text comes from the batchJob lexicon, with the successful limit as the first
    // argument and the unsuccessful limit as the second.
    return Lexicon.make("batchJob", cx).getText("KeepNPerDeviceRetentionPolicy.displayText", new Object[]{
        Integer.valueOf(successfulRetentionLimit),
        Integer.valueOf(unsuccessfulRetentionLimit)
    });
  }
  //endregion

  public static final Comparator<? super BDeviceNetworkJob> DESCENDING_START_TIME = Comparator
      .comparing((BDeviceNetworkJob j) -> j.getStartTime().getMillis())
      .reversed();

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeepNPerDeviceRetentionPolicy.class);

//endregion Type
}
