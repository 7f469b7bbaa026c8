/*
 * Frozen enum of the three warm-up enable modes, whose ordinals 0, 1 and 2 follow the order of the
 * annotated range. BWarmup.isEnabled treats yes as always enabled, whenUserActivityFound as
 * enabled only once user activity is found, and no as never enabled.
 */
package com.tridium.util.warmup;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWarmupEnableEnum is an enum of WarmupEnable states. In general, a WarmupEnable
 * can be in one of three states:
 * 
 * WHEN_USER_ACTIVITY_FOUND - Warm up will only be enabled once user
 *                            activity has been found.
 *                                                                                                                                                                                                                                               
 * NO                       - Warm up tasks are generally disabled.                                                                                                                                                                                   
 *                                                                                                                                                                                                                                               
 * YES                      - Warm up is enabled.
 */
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range("whenUserActivityFound"),
    @Range("no"),
    @Range("yes")
  },
  defaultValue = "whenUserActivityFound"
)
public final class BWarmupEnableEnum
  extends BFrozenEnum
{
  // Ordinals must match the range order: whenUserActivityFound 0, no 1, yes 2.
  public static final int WHEN_USER_ACTIVITY_FOUND  = 0;
  public static final int NO  = 1;
  public static final int YES = 2;

  public static final BWarmupEnableEnum whenUserActivityFound = new BWarmupEnableEnum(WHEN_USER_ACTIVITY_FOUND);
  public static final BWarmupEnableEnum   no  = new BWarmupEnableEnum(NO);
  // The constructor is private, so these three are the only instances, and isEnabled compares
  // against them.
  public static final BWarmupEnableEnum   yes = new BWarmupEnableEnum(YES);

  /** Get an instance of this enum typed by its ordinal value. */ 
  public static BWarmupEnableEnum make(int ordinal)
  {
    // Looks the ordinal up in the range shared by all instances and casts the result; make(2)
    // returns yes.
    return (BWarmupEnableEnum)whenUserActivityFound.getRange().get(ordinal, false);
  }

  /** Get an instance of this enum typed by its string tag. */ 
  public static BWarmupEnableEnum make(String tag) 
  {
    // Tag lookup through the same range; make("no") returns no.
    return (BWarmupEnableEnum)whenUserActivityFound.getRange().get(tag);
  }

  private BWarmupEnableEnum(int ordinal)
  {
    super(ordinal);
  }

  // Same constant as the annotation default and as BWarmup's enabled default.
  public static final BWarmupEnableEnum DEFAULT = BWarmupEnableEnum.whenUserActivityFound;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWarmupEnableEnum.class);
}
