/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package com.tridium.ui.awt.me;

import javax.baja.ui.BWidget;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.AwtUiEnv;

/**
 * AwtMeUiEnv is the AWT environment of the reduced (micro edition)
 * profile: its shells are managed by AwtMeShellManager, which has no
 * drag and drop and no input methods.
 */
public class AwtMeUiEnv
  extends AwtUiEnv
{

  public boolean isMicroEdition() { return true; }

  public AwtShellManager makeAwtShellManager(BWidget shell, ShellPeer peer)
  {
    return new AwtMeShellManager(shell, peer);
  }

}
