/*
 * Shows one fixed widget as a step's UI: create puts it into the view and wraps it in a
 * DefaultWidgetStepArtifact, detach swaps in an empty widget, and both restore methods put the
 * artifact's widget back. Because input lives in the widget itself, updateStepArtifact returns the
 * artifact unchanged and each restore returns true. The view must be an IWidgetWizardView, or the
 * casts throw ClassCastException.
 */
package com.tridium.ui.wizard.step;

import javax.baja.sys.Context;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * Basic implementation of an WizardStep.IUiHandler using
 * a widget for the view.
 *
 */
public class WidgetUiHandler
  implements WizardStep.IUiHandler
{
  public WidgetUiHandler()
  {
  }

  /**
   * The no-argument constructor leaves the widget null until setWidget is called.
   */
  public WidgetUiHandler(BWidget widget)
  {
    this.widget = widget;
  }

////////////////////////////////////////////////////////////////
// WizardStep.IUiHandler
////////////////////////////////////////////////////////////////

  public StepArtifact create(WizardStep step, StepModel model, IWizardView view, Context cx)
  {
    ((IWidgetWizardView)view).setWizardContent(widget);
    // The artifact keeps a reference to the same widget, so what was typed survives moving back
    // and forth between steps.
    return new DefaultWidgetStepArtifact(step, widget);
  }

  public void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    ((IWidgetWizardView)view).setWizardContent(new BNullWidget());
  }

  public StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    // Nothing needs copying, since the widget already holds the user's input.
    return artifact;
  }

  public boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    // Expects an artifact made by a widget handler; other artifact types fail this cast.
    WidgetStepArtifact art = (WidgetStepArtifact)artifact;
    ((IWidgetWizardView)view).setWizardContent(art.getWidget());
    return true;
  }

  public boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
  {
    WidgetStepArtifact art = (WidgetStepArtifact)artifact;
    ((IWidgetWizardView)view).setWizardContent(art.getWidget());
    return true;
  }

////////////////////////////////////////////////////////////////
// WidgetStepArtifact Impl
////////////////////////////////////////////////////////////////

  /**
   * Base step artifact that holds the widget of a step.
   *
   */
  public abstract static class WidgetStepArtifact
    extends StepArtifact
  {
    public WidgetStepArtifact(WizardStep step, BWidget widget)
    {
      super(step);
      this.widget = widget;
    }

    public BWidget getWidget() { return widget; }

    private BWidget widget;
  }

  /**
   * Default implementation of an WidgetStepArtifact
   *
   */
  public static final class DefaultWidgetStepArtifact
    extends WidgetStepArtifact
  {
    /**
     * Package-private, so only code in this package can create these artifacts.
     */
    DefaultWidgetStepArtifact(WizardStep step, BWidget widget)
    {
      super(step, widget);
    }
  }


////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public final BWidget getWidget()
  {
    return widget;
  }

  public  void setWidget(BWidget widget)
  {
    // Affects only later create calls; artifacts already made keep the widget they were given.
    this.widget = widget;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BWidget widget;
}
