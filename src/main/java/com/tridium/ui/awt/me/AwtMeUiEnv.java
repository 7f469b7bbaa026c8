package com.tridium.ui.awt.me;

import com.tridium.ui.awt.AwtUiEnv;

/**
 * AwtMeUiEnv is the AWT environment of the reduced (micro edition)
 * profile.  The theme tests for it to skip the theme image set.
 */
public class AwtMeUiEnv
  extends AwtUiEnv
{

  public boolean isMicroEdition() { return true; }

}
