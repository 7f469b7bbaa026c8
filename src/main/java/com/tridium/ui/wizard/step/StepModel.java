/*
 * Drives a wizard through a chain of WizardStep objects, keeping one StepArtifact per visited step
 * in a StepArtifactHistory and leaving all display to an IWizardView. init loads the first step;
 * next saves the current artifact, validates and commits it, then asks the step for its successor;
 * back returns to the previous artifact and lets its step restore it. finish validates and commits
 * the last step and sets the finished flag, after which init, back, next and finish return without
 * doing anything. Each move detaches the outgoing step before the incoming one is created or
 * restored, then refreshes the buttons through update.
 */
package com.tridium.ui.wizard.step;

import javax.baja.sys.Context;

/**
 * StepModel contains the logic for the StepWizardModel.
 *
 */
public final class StepModel
{
  private StepModel(WizardStep firstStep)
  {
    this.firstStep = firstStep;
  }

  public static StepModel make(WizardStep firstStep)
  {
    return new StepModel(firstStep);
  }


  public void init(IWizardView view)
  {
    // Once finished, init leaves the history and the current step as they are.
    if (finished) return;
    stepHistory.clear();
    // Clearing currentStep keeps loadNextStep from detaching a step left over from an earlier run.
    currentStep = null;
    loadNextStep(firstStep, view, view.getWizardContext());
  }

  public void deactivated(IWizardView view)
  {
    if (currentStep != null)
    {
      // The step's latest UI state is written into its artifact before detaching, so a later
      // restore sees current input.
      stepHistory.updateCurrent(
        currentStep.updateStepArtifact(stepHistory.getCurrent(), this, view, view.getWizardContext()));
      currentStep.detach(stepHistory.getCurrent(), this, view, view.getWizardContext());
    }
  }

  public void back(IWizardView view)
  {
    if (finished) return;

    if (currentStep != null) loadBackStep(view, view.getWizardContext());
  }

  public void next(IWizardView view)
  {
    if (finished) return;
    if (currentStep != null)
    {
      // A failed validation or commit leaves the wizard on the current step; the error has already
      // gone to the view.
      boolean currentStepIsValid = prepForNextStep(view, view.getWizardContext());
      if (currentStepIsValid)
        loadNextStep(currentStep.next(stepHistory.getCurrent(),this,view,view.getWizardContext()), view, view.getWizardContext());
    }
  }

  public boolean finish(IWizardView view)
  {
    if (finished) return finished;
    if (currentStep == null)
      return finished;

    // If a successor exists, finish acts as next and returns false, leaving the wizard open on the
    // following step; only a step with no successor is committed and marked finished.
    if (hasNext(view))
      next(view);
    else
    {
      try
      {
        stepHistory.updateCurrent(
          currentStep.updateStepArtifact(stepHistory.getCurrent(), this, view, view.getWizardContext()));
        currentStep.validate(stepHistory.getCurrent(), this, view, view.getWizardContext());
        currentStep.commit(stepHistory.getCurrent(), this, view, view.getWizardContext());
        setFinished();
      }
      catch (Exception e)
      {
        view.handleError(e);
      }
      // Runs on success and failure alike; after setFinished the step's button mode drops to
      // cancel only, unless an override mode is set.
      update(view);
    }
    return finished;
  }

  public boolean cancel(IWizardView view)
  {
    // Unlike the other navigation methods this does not check finished. Only CannotCancelException
    // is caught; with no current step the result is false.
    if (currentStep != null)
    {
      try
      {
        stepHistory.updateCurrent(
          currentStep.updateStepArtifact(stepHistory.getCurrent(), this, view, view.getWizardContext()));
        currentStep.cancel(stepHistory.getCurrent(), this, view, view.getWizardContext());
        return true;
      }
      catch (CannotCancelException e)
      {
        view.handleError(e);
        return false;
      }
    }
    else return false;
  }


////////////////////////////////////////////////////////////////
// Nav helpers
////////////////////////////////////////////////////////////////

  private boolean prepForNextStep(IWizardView view, Context cx)
  {
    // The refreshed artifact is stored before validation so validators and commits see the latest
    // input, and validate runs before commit so nothing is committed when validation fails. Any
    // exception is reported to the view and yields false.
    if (currentStep != null)
    {
      stepHistory.updateCurrent(currentStep.updateStepArtifact(stepHistory.getCurrent(), this, view, cx));
      try
      {
        currentStep.validate(stepHistory.getCurrent(), this, view, cx);
        currentStep.commit(stepHistory.getCurrent(), this, view, cx);
      }
      catch (Exception e)
      {
        view.handleError(e);
        return false;
      }
    }
    return true;
  }

  private void loadNextStep(WizardStep nextStep, IWizardView view, Context cx)
  {
    if (finished) return;

    // A null successor leaves the current step attached and displayed.
    if (nextStep == null) return;

    if (currentStep != null)
      currentStep.detach(stepHistory.getCurrent(), this, view, cx);
    currentStep = nextStep;

    boolean restored = false;

    // When the history holds an artifact ahead of the current one, forward() moves onto it; it is
    // reused only if it belongs to the same step and restoreFromNext accepts it, otherwise that
    // entry is removed and a fresh artifact is created below.
    if (stepHistory.isForward())
    {
      StepArtifact forward = stepHistory.forward();
      // WizardStep does not override equals, so unless a subclass does, this compares step
      // identity.
      if (forward.getStep().equals(currentStep))
        restored = currentStep.restoreFromNext(forward, this, view, cx);

      if (!restored) stepHistory.removeCurrent();
    }
    if (!restored)
      stepHistory.add(currentStep.create(this, view, cx));

    update(view);
  }

  private void loadBackStep(IWizardView view, Context cx)
  {
    if (finished) return;

    if (currentStep == null) return;

    if (!stepHistory.isBackward()) return;

    // Order matters: save the artifact, run the step's back hook, detach, and only then move the
    // history backward.
    stepHistory.updateCurrent(
      currentStep.updateStepArtifact(stepHistory.getCurrent(), this, view, cx));

    currentStep.back(stepHistory.getCurrent(), this, view, cx);
    currentStep.detach(stepHistory.getCurrent(), this, view, cx);

    StepArtifact back = stepHistory.backward();
    if (back == null) return;
    currentStep = back.getStep();

    boolean restored = currentStep.restoreFromBack(back, this, view, cx);
    // A previous step that cannot restore its artifact gets a fresh one in its place, so its
    // earlier input is lost.
    if (!restored)
    {
      stepHistory.removeCurrent();
      stepHistory.add(currentStep.create(this, view, cx));
    }
    update(view);
  }

  public void update(IWizardView view)
  {
    // The button mode comes from the current step, which may consult its router to choose between
    // next and finish.
    if (currentStep != null)
      update(
        currentStep.getWizardButtonMode(stepHistory.getCurrent(), this, view, view.getWizardContext()), view);
  }


  private void update(BWizardButtonMode mode, IWizardView view)
  {
    view.update(mode);
  }


////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public StepArtifactHistory getStepArtifactHistory() { return stepHistory; }
  public WizardStep getFirstStep() { return firstStep; }


////////////////////////////////////////////////////////////////
// Accessors & Helpers
////////////////////////////////////////////////////////////////

  /**
   * Is the step finished and complete?
   */
  public boolean isFinished()
  {
    return finished;
  }

  /**
   * Mark the step as finished/complete
   */
  public  void setFinished()
  {
    finished = true;
  }

  public boolean hasNext(IWizardView view)
  {
    if (currentStep == null) return false;
    // Calling next runs the routers and skip checkers, and may set the successor's inherited end
    // router as a side effect.
    return currentStep.next(stepHistory.getCurrent(), this, view, view.getWizardContext()) != null;
  }

  public WizardStep getCurrentStep()
  {
    return currentStep;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private StepArtifactHistory stepHistory = new StepArtifactHistory();
  /**
   * Null before init and whenever no step is loaded; every navigation method treats that as
   * nothing to do.
   */
  private WizardStep currentStep;
  private WizardStep firstStep;

  /**
   * Only setFinished writes this, and nothing in this class sets it back to false.
   */
  private volatile boolean finished = false;
}
