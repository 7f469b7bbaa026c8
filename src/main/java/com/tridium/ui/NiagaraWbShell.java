package com.tridium.ui;

import javax.baja.naming.BOrd;

/**
 * A NiagaraWbShell is a ShellManager.DebugShell.
 */
public interface NiagaraWbShell 
  extends ShellManager.DebugShell
{
  /**
   * Update the state of the transfer widgets.
   */
  public void updateTransferWidgetStates();

  /**
   * Hyperlink to the specified BOrd.
   */
  public void hyperlink(BOrd ord);
}
