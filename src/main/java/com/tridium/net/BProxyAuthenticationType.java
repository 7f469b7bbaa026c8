/*
 * Defines a frozen Baja enum of proxy authentication schemes: none, basic and digest, with none as
 * the default. Values come from the three constants or from make, which looks them up by ordinal
 * or tag in the enum's range.
 */
package com.tridium.net;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The authentication scheme used for proxy authentication.
 */
@NiagaraEnum(
  range = {
    @Range(value ="none"),
    @Range(value ="basic"),
    @Range(value ="digest")

  },
  defaultValue = "none"
)
public final class BProxyAuthenticationType extends BFrozenEnum 
{
  // These ordinals follow the tag order in the annotation, so ordinal 1 pairs with the basic tag.
  public static final int NONE        = 0;
  public static final int BASIC       = 1;
  public static final int DIGEST      = 2;

  public static final BProxyAuthenticationType none   = new BProxyAuthenticationType(NONE);
  public static final BProxyAuthenticationType basic  = new BProxyAuthenticationType(BASIC);
  public static final BProxyAuthenticationType digest = new BProxyAuthenticationType(DIGEST);      

  // Both lookups go through the range of none, which holds every tag of this enum, so
  // make("basic") and make(1) both give the basic value.
  public static BProxyAuthenticationType make(int ordinal)  { return (BProxyAuthenticationType)none.getRange().get(ordinal, false); }
  public static BProxyAuthenticationType make(String tag)   { return (BProxyAuthenticationType)none.getRange().get(tag); }    

  private BProxyAuthenticationType(int ordinal) { super(ordinal);  }


  @Override
  public Type getType() {	return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyAuthenticationType.class);

  /**
   * Default value for this enum.
   */
  public static final BProxyAuthenticationType DEFAULT = none;
}
