package com.tridium.ui.wizard.step;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * WizardView specifies a viewing area for a wizard.
 */
public interface IWizardView
{
  Context getWizardContext();

  void update( BWizardButtonMode event );

  void handleError( Throwable t );

  BComponent getBase();

}
