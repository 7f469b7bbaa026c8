/*
 * Defines one node in a wizard's step graph, holding validators, commits, skip checkers, an
 * optional UI handler, a router that picks the successor and an end router used once routing runs
 * out. StepModel calls validate then commit when leaving a step, next to find the successor, the
 * UI wrappers to show and save the step, and getWizardButtonMode to set the buttons. With no UI
 * handler the wrappers return null or false and do nothing.
 */
package com.tridium.ui.wizard.step;

import java.util.Iterator;

import javax.baja.nre.util.Array;
import javax.baja.sys.Context;
import javax.baja.util.CannotValidateException;

/**
 * WizardStep handles the basic nav for the StepWizardModel.
 * it also has pluggable IUiHandler functionality.
 *
 */
public class WizardStep
{
  public WizardStep()
  {
  }

  public WizardStep(IUiHandler uiHandler)
  {
    setUiHandler(uiHandler);
  }

////////////////////////////////////////////////////////////////
// Registrations
////////////////////////////////////////////////////////////////

  public final void addValidator(IValidator validator)
  {
    validators.add(validator);

  }

  public final void removeValidator(IValidator validator)
  {
    validators.remove(validator);
  }

  public final IValidator[] getValidators()
  {
    return validators.trim();
  }

  public final void addCommit(ICommit commit)
  {
    commits.add(commit);
  }

  public final void removeCommit(ICommit commit)
  {
    commits.remove(commit);
  }

  public final ICommit[] getCommits()
  {
    return commits.trim();
  }

  public final void addSkipChecker(ISkipChecker skipChecker)
  {
    skipCheckers.add(skipChecker);
  }

  public final void removeSkipChecker(ISkipChecker skipChecker)
  {
    skipCheckers.remove(skipChecker);
  }

  public final ISkipChecker[] getSkipCheckers()
  {
    return skipCheckers.trim();
  }

  public final void setUiHandler(IUiHandler uiHandler)
  {
    this.uiHandler = uiHandler;
  }

  public final IUiHandler getUiHandler()
  {
    return uiHandler;
  }

  public final void setRouter(IRouter router)
  {
    this.router = router;
  }

  public final IRouter getRouter()
  {
    return router;
  }

////////////////////////////////////////////////////////////////
// Validate & Commit & Nav
////////////////////////////////////////////////////////////////

  public final void validate(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
    throws CannotValidateException
  {
    // Validators run in the order they were added; the first one to throw stops the rest, and the
    // exception goes to the caller.
    Iterator<IValidator> it = validators.iterator();
    while (it.hasNext())
      it.next().validate(artifact, model, view, cx);
  }

  public final void commit(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
    throws CannotCommitException
  {
    // Commits run in order, each given this step's commit log, which discards messages unless
    // setCommitLog replaced it.
    Iterator<ICommit> it = commits.iterator();
    while (it.hasNext())
      it.next().commit(artifact, model, view, commitLog, cx);
  }

  private static final class NullCommitLog implements ICommitLog
  {
      public void log(String message) {}
  };

  public void setCommitLog(ICommitLog log)
  {
    commitLog = log;
  }

  public final WizardStep next(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    // A skipped candidate is passed over by asking it for its own successor, so its router and end
    // router decide where to go, while each skip check still receives this step's artifact. Trace:
    // A.setNext(B), A.setEnd(Z), and B has no router: A.next gives B and hands B the end router of
    // A; B.next finds no router, so it uses that end router and gives Z; Z has no end router of
    // its own, so its inherited one is cleared, and Z.next returns null unless Z has a router.
    WizardStep nextStep = null;
    if (router != null)
    {
      nextStep = router.next(artifact, model, view, cx);
      while(nextStep != null && nextStep.skipStep(artifact,model,view,cx))
        nextStep = nextStep.next(artifact,model,view,cx);
    }
    if (nextStep == null && lastEndRouter != null)
    {
      nextStep = lastEndRouter.next(artifact, model, view, cx);
      while (nextStep != null && nextStep.skipStep(artifact,model,view,cx))
        nextStep = nextStep.next(artifact,model,view,cx);
      // Clearing the inherited end router here keeps the end step from routing to itself again.
      if (nextStep != null && nextStep.getEndRouter() == null)
        nextStep.lastEndRouter = null;
    }
    else if (nextStep != null && nextStep.getEndRouter() == null)
      nextStep.lastEndRouter = lastEndRouter;
    return nextStep;
  }

  public final WizardStep setNext(WizardStep next)
  {
    // Replaces any router set before; returning the argument allows chaining, as in
    // a.setNext(b).setNext(c).
    router = DefaultRouter.make(next);
    return next;
  }

  /**
   * Basic impl of a router.
   *
   */
  public static final class DefaultRouter
    implements IRouter
  {
    public DefaultRouter(WizardStep next)
    {
      this.next = next;
    }

    public static DefaultRouter make(WizardStep next)
    {
      return new DefaultRouter(next);
    }

    public WizardStep next(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
    {
      return next;
    }
    private WizardStep next;
  }

  public void setEndRouter(IRouter endRouter)
  {
    // Sets the step's own end router and its effective end router together, so this step and the
    // steps reached from it use it.
    this.endRouter = endRouter;
    this.lastEndRouter = endRouter;
  }

  public IRouter getEndRouter()
  {
    return endRouter;
  }

  public final WizardStep setEnd(WizardStep last)
  {
    setEndRouter(DefaultRouter.make(last));
    return last;
  }

////////////////////////////////////////////////////////////////
// Ui
////////////////////////////////////////////////////////////////

  public final StepArtifact create(StepModel model, IWizardView view, Context cx)
  {
    if (uiHandler != null) return uiHandler.create(this, model, view, cx);
    return null;
  }

  public final void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    if (uiHandler != null) uiHandler.detach(artifact, model, view, cx);
  }

  public final StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    if (uiHandler != null) return uiHandler.updateStepArtifact(artifact, model, view, cx);
    return null;
  }

  public final boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    if (uiHandler != null) return uiHandler.restoreFromNext(artifact, model, view, cx);
    return false;
  }

  public final boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    if (uiHandler != null) return uiHandler.restoreFromBack(artifact, model, view, cx);
    return false;
  }

  public void setOverrideMode(BWizardButtonMode mode)
  {
    overrideMode = mode;
  }

  public void clearOverrideMode()
  {
    overrideMode = null;
  }

  public BWizardButtonMode getOverrideMode()
  {
    return overrideMode;
  }

  public BWizardButtonMode getWizardButtonMode(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    // An override mode wins over everything, even the finished state.
    if (overrideMode != null)
      return overrideMode;

    // Cancel is always included; once the model is finished nothing else is added.
    BWizardButtonMode mode = BWizardButtonMode.cancel;
    if (model.isFinished())
      return mode;

    if (model.getStepArtifactHistory().isBackward())
    {
      WizardStep backStep = model.getStepArtifactHistory().peekBackward().getStep();
      // The back button is hidden when either this step or the previous step is marked run-once.
      if (!backStep.isRunOnce() && !isRunOnce())
        mode = mode.merge(BWizardButtonMode.back);
    }

    // Example: on the middle of three plain steps the result merges cancel, back and next; a step
    // forced to be the finish step shows finish even when a successor exists.
    if (next(artifact, model, view, cx) != null && !isForceFinishStep())
      mode = mode.merge(BWizardButtonMode.next);
    else
      mode = mode.merge(BWizardButtonMode.finish);

    return mode;
  }

  public void setRunOnce(boolean runOnce)
  {
    this.runOnce = runOnce;
  }

  public boolean isRunOnce()
  {
    return runOnce;
  }

  public void setForceFinishStep(boolean force)
  {
    forceFinishStep = force;
  }

  public boolean isForceFinishStep()
  {
    return forceFinishStep;
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void back(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
  }

  /**
   * Hook called by StepModel.cancel after the artifact is saved; throwing CannotCancelException
   * keeps the wizard open and reports the error.
   */
  public void cancel(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
    throws CannotCancelException
  {
  }



////////////////////////////////////////////////////////////////
// Logic
////////////////////////////////////////////////////////////////


  public boolean skipStep(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    // Checkers run in the order they were added, and the first one returning true skips the step
    // without asking the others.
    Iterator<ISkipChecker> it = skipCheckers.iterator();
    while (it.hasNext())
    {
      ISkipChecker skipChecker = it.next();
      if (skipChecker.skip(artifact, model, view, cx))
        return true;
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// ReUsable Interfaces
////////////////////////////////////////////////////////////////

  /**
   * If you need to validate the users input use one.
   * Multiple can be added to perform the validation.
   *
   */
  public static interface IValidator
  {
    /**
     * Throwing stops the move to the next step or the finish; StepModel reports the exception to
     * the view.
     */
    public void validate(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
      throws CannotValidateException;
  }

  /**
   * If you need to commit the users input use one.
   * Multiple can be added to perform the commits.
   *
   */
  public static interface ICommit
  {
    /**
     * Called only after every validator of the step has passed.
     */
    public void commit(StepArtifact artifact, StepModel model, IWizardView view, ICommitLog commitLog, Context cx)
      throws CannotCommitException;
  }

  /**
   * Will give the WizardStep the abilty to skip this step
   * if the skip method returns true.
   *
   */
  public static interface ISkipChecker
  {
    /**
     * Returning true makes the router pass over this step and go on to its own successor.
     */
    public boolean skip(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
  }

  /**
   * This interface should be used when you need your
   * WizardStep to create and restore a view.
   *
   */
  public static interface IUiHandler
  {
    /**
     * This function should create any ui that the
     * StepWizardModel will display.  This should create the
     * needed StepArtifact which will track all user input changes.
     */
    public StepArtifact create(WizardStep step, StepModel model, IWizardView view, Context cx);

    /**
     * This function should disconnect any users of the current ui
     * specified by the step artifact.  This should not set the UI
     * created by create to null.
     */
    public void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx);

    /**
     * StepModel stores the returned artifact as the current one before validating, committing,
     * cancelling or detaching.
     */
    public StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx);

    /**
     * Returning false makes StepModel drop the artifact ahead and create a new one for the step.
     */
    public boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx);

    /**
     * Returning false makes StepModel replace the previous artifact with a freshly created one.
     */
    public boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
  }

///////////////////////////////////////////////////////////////
// Routers
///////////////////////////////////////////////////////////////

  /**
   * This interface should be used if you need
   * your steps to be able to have a choice of multiple next
   * WizardStep objects to go to.
   *
   */
  public static interface IRouter
  {
    /**
     * A null result means no successor from this router, and routing falls back to the end router.
     */
    public WizardStep next(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Array<IValidator> validators = new Array<IValidator>(IValidator.class, 1);
  private Array<ICommit> commits = new Array<ICommit>(ICommit.class, 1);
  private Array<ISkipChecker> skipCheckers = new Array<ISkipChecker>(ISkipChecker.class, 1);
  private IUiHandler uiHandler;
  private IRouter router;

  /**
   * The end router set on this step itself; null when this step only inherits one.
   */
  private IRouter endRouter;
  /**
   * The end router in effect, either this step's own or one passed along by next from an earlier
   * step.
   */
  private IRouter lastEndRouter;
  /**
   * When non-null, getWizardButtonMode returns this mode unchanged.
   */
  private BWizardButtonMode overrideMode = null;

  private boolean runOnce = false;
  private boolean forceFinishStep = false;

  /**
   * Shared default log for every step, which discards all messages.
   */
  public final static NullCommitLog nullCommitLog = new NullCommitLog();
  private ICommitLog commitLog = nullCommitLog;
}
