package com.tridium.ui.wizard.step;

import javax.baja.ui.BWidget;

/**
 * WizardView specifies a widget viewing area for a wizard.
 */
public interface IWidgetWizardView extends IWizardView
{

  BWidget getOwner();

  void setWizardContent( BWidget view );

  BWidget getWizardContent();

  void setWizardHeader( BWidget view );

  BWidget getWizardHeader();

}
