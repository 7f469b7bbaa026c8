/*
 * A widget shell whose BIActiveOrdShell getters return whatever ord target and view id were last
 * passed to its setters. Both stay null until set, and nothing here derives them from the shell's
 * contents.
 */
package com.tridium.ui;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIActiveOrdShell;
import javax.baja.ui.BWidgetShell;

/**
 * BPxCacheShell is a BWidgetShell that implements BIActiveOrdShell.
 */
@NiagaraType
@NiagaraSlots
public class BPxCacheShell
  extends BWidgetShell
  implements BIActiveOrdShell
{
  
  public BPxCacheShell() {}
  
  /**
   * Target and view id are set by separate calls, so one can change without the other until both
   * are updated.
   */
  public void setActiveOrdTarget(OrdTarget t) { this.target = t; }
  
  public void setActiveViewId(String val) { this.viewId = val; }
  
  @Override
  public OrdTarget getActiveOrdTarget() { return target; }
  
  @Override
  public String getActiveViewId() { return viewId; }
  
///////////////////////////////////////////////////////////////////////////////////  
//                Tridium TYPE 
///////////////////////////////////////////////////////////////////////////////////  
  @Override
  public Type getType()  { return TYPE; } 
  
  /** BPxCacheShell Type */
  public static final Type TYPE = Sys.loadType(BPxCacheShell.class);  
  
///////////////////////////////////////////////////////////////////////////////////  
//                Member Data 
///////////////////////////////////////////////////////////////////////////////////  
  private OrdTarget target;
  private String viewId;
}
