/*
 * Defines three scrollbar policies, asNeeded, always and never, as frozen enum singletons with
 * ordinals 0 to 2. The make methods resolve an ordinal or tag through the enum's shared range, and
 * DEFAULT is asNeeded.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScrollBarPolicy models a scrollbar policy.
 *
 *
 */
public final class BScrollBarPolicy extends BFrozenEnum {

  public static final int AS_NEEDED   = 0;
  public static final int ALWAYS      = 1;
  public static final int NEVER       = 2;

  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(AS_NEEDED);
  public static final BScrollBarPolicy always   = new BScrollBarPolicy(ALWAYS);
  public static final BScrollBarPolicy never    = new BScrollBarPolicy(NEVER);

  public static BScrollBarPolicy make(int ordinal) 
  { 
    // The asNeeded value is only a handle on the range; any of the three values would return the
    // same one.
    return (BScrollBarPolicy)BScrollBarPolicy.asNeeded.getRange().get(ordinal, false); 
  }

  public static BScrollBarPolicy make(String tag) 
  { 
    return (BScrollBarPolicy)BScrollBarPolicy.asNeeded.getRange().get(tag); 
  }
  
  private BScrollBarPolicy(int ord) { super(ord); }

  /**
   * Kept below the instance fields so that asNeeded is already assigned when this static
   * initializer runs.
   */
  public static final BScrollBarPolicy DEFAULT = BScrollBarPolicy.asNeeded;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);

}
