/*
 * Adapts a StepModel to WizardModel: each wizard lifecycle call is forwarded to the StepModel with
 * this object acting as the view, and the view callbacks place step widgets and the header into
 * the wizard and map button modes onto its buttons. finish and cancel call deactivated only when
 * they succeed, so the last step's artifact is updated and detached as the wizard closes.
 */
package com.tridium.ui.wizard.step;

import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.WizardModel;

/**
 * StepWizardModel is the default impl of the WizardModel
 * using the StepFramework
 *
 */
public class StepWizardModel
  extends WizardModel implements IWidgetWizardView
{
  public StepWizardModel(StepModel stepModel, String title)
  {
    // Default step size of 600 by 400, later reported by getPreferredSizeOfSteps.
    this(stepModel, title, new Size(600, 400));
  }

  public StepWizardModel(StepModel stepModel, String title, Size size)
  {
    this.stepModel = stepModel;
    this.size = size;
    this.title = title;
  }

  public String getTitle()
  {
    return title;
  }

  public void init()
  {
    stepModel.init(this);
  }

  public void back()
  {
    stepModel.back(this);
  }

  public void next()
  {
    stepModel.next(this);
  }

  public boolean finish()
  {
    boolean res = stepModel.finish(this);
    // A false result means the wizard stays open, for example after a failed commit or when finish
    // only advanced to the next step.
    if (res) stepModel.deactivated(this);
    return res;
  }

  public boolean cancel()
  {
    boolean res = stepModel.cancel(this);
    if (res) stepModel.deactivated(this);
    return res;
  }

  public Size getPreferredSizeOfSteps()
  {
    return size;
  }

  public BWidget getOwner()
  {
    return getWizard();
  }


////////////////////////////////////////////////////////////////
// WizardView
////////////////////////////////////////////////////////////////

  public void setWizardContent(BWidget widget)
  {
    // The widget is kept so getWizardContent returns what was last handed to the wizard.
    this.widget = widget;
    getWizard().setCurrentStep(widget);
  }

  public BWidget getWizardContent()
  {
    return widget;
  }

  public void setWizardHeader(BWidget widget)
  {
    // Assumes the wizard's content is a BEdgePane; any other pane makes this cast throw
    // ClassCastException.
    BEdgePane pane = (BEdgePane)getWizard().getContent();
    pane.setTop(widget);
  }

  public BWidget getWizardHeader()
  {
    return ((BEdgePane)getWizard().getContent()).getTop();
  }

  public Context getWizardContext()
  {
    // Every step, router, validator and commit receives this null context.
    return null;
  }

  public void update(BWizardButtonMode mode)
  {
    update(mode.getValue());
    getWizard().setCancelEnabled(mode.canCancel());
    // After finishing, a cancel button that is still enabled is relabelled as Close with the
    // lexicon's close icon, and the wizard is laid out again so the new text fits.
    if (stepModel.isFinished() && mode.canCancel())
    {
      getWizard().getCancelButton().setText(UiLexicon.bajaui().get("commands.close.label"));
      getWizard().getCancelButton().setImage(BImage.make(UiLexicon.bajaui().get("commands.close.icon")));
      getWizard().relayout();
    }
  }

  public BComponent getBase()
  {
    return base;
  }

  public void handleError(final Throwable throwable)
  {
    // Only the throwable's message is shown, in an error dialog owned by the wizard.
    BDialog.error(getOwner(), throwable.getMessage());
  }



  public final StepModel getStepModel() { return stepModel; }

  public boolean isFinished() { return stepModel.isFinished(); }

  public void setBase(BComponent base) { this.base = base; }

  //////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////

  private BWidget widget = new BNullWidget();
  private StepModel stepModel;
  private Size size;
  private BComponent base;

  private String title;


}
