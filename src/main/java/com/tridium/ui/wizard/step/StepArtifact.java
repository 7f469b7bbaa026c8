package com.tridium.ui.wizard.step;

/**
 * StepArtifact is a class that represents the base class for all 
 * objects created during a wizard's steps execution.  
 * StepArtifacts are stored in {@link StepArtifactHistory} of a Wizard.  
 */
public class StepArtifact
{
  public StepArtifact( WizardStep step )
  {
    this.step = step;
  }

  public final WizardStep getStep()
  {
    return step;
  }

  ///////////////////////////////////////////////////////////////////
  // Private
  ///////////////////////////////////////////////////////////////////

  private WizardStep step;
}
