package javax.baja.retention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BPermanentRetentionPolicy is a policy type that is used in cases where
 * nothing should ever be deleted. It is implementation is a simple NO-OP.
 * 
 */
public final class BPermanentRetentionPolicy
  extends BRetentionPolicy
  implements BISimpleRetentionPolicy, BIDomainRetentionPolicy {

  @Override
  public void executePolicy(BIRetainable retainable) {
    // nothing to do.
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof BPermanentRetentionPolicy;
  }

  @Override
  public int hashCode() {
    return 0; // always the same
  }

  public void encode(DataOutput out) throws IOException {
  }

  public BObject decode(DataInput in) throws IOException {
    return DEFAULT;
  }

  @Override
  public String encodeToString() throws IOException {
    return "";
  }

  @Override
  public BObject decodeFromString(String s) throws IOException {
    return DEFAULT;
  }
  
  /**
   * Default policy.
   */
  public static final BPermanentRetentionPolicy DEFAULT = new BPermanentRetentionPolicy();

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermanentRetentionPolicy.class);
}
