package com.tridium.chart;

import javax.baja.chart.BChartPane;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Base class for user interface components that provide
 * controls for zooming and panning a chart pane.  Provides
 * Zoom Out and Reset actions.
 */
@NiagaraAction(
        name = "zoomOut"
)
@NiagaraAction(
        name = "noZoom"
)
@NiagaraAction(
        name = "panLeft"
)
@NiagaraAction(
        name = "panRight"
)
@NiagaraAction(
        name = "panUp"
)
@NiagaraAction(
        name = "panDown"
)
public abstract class BAbstractPanControl extends BWidget
{
/*-
class BAbstractPanControl
{
  properties
  {
  }  
  actions
  {
    zoomOut();
    noZoom();
    panLeft();
    panRight();
    panUp();
    panDown();
  } 
  topics
  {
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//region /BAbstractPanControl Binary Code/

//----------------------------------------------------------------
// Action "zoomOut"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code zoomOut} action.
   * Zoom out one step.
   * @see #zoomOut()
   */
  public static final Action zoomOut = newAction(0, null);
  
  /** Invoke the {@code zoomOut} action. */
  public void zoomOut() { invoke(zoomOut, null, null); }            
                                                              
//----------------------------------------------------------------
// Action "noZoom"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code noZoom} action.
   * Reset axes to their autoscaled settings.
   * @see #noZoom()
   */
  public static final Action noZoom = newAction(0, null);
  
  /** Invoke the {@code noZoom} action. */
  public void noZoom() { invoke(noZoom, null, null); }            
                                                              
//----------------------------------------------------------------
// Action "panLeft"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code panLeft} action.
   * Pan left one step.
   * @see #panLeft()
   */
  public static final Action panLeft = newAction(0, null);
  
  /** Invoke the {@code panLeft} action. */
  public void panLeft() { invoke(panLeft, null, null); }            
                                                              
//----------------------------------------------------------------
// Action "panRight"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code panRight} action.
   * Pan right one step.
   * @see #panRight()
   */
  public static final Action panRight = newAction(0, null);
  
  /** Invoke the {@code panRight} action. */
  public void panRight() { invoke(panRight, null, null); }            
                                                              
//----------------------------------------------------------------
// Action "panUp"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code panUp} action.
   * Pan up one step.
   * @see #panUp()
   */
  public static final Action panUp = newAction(0, null);
  
  /** Invoke the {@code panUp} action. */
  public void panUp() { invoke(panUp, null, null); }            
                                                              
//----------------------------------------------------------------
// Action "panDown"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code panDown} action.
   * Pan down one step.
   * @see #panDown()
   */
  public static final Action panDown = newAction(0, null);
  
  /** Invoke the {@code panDown} action. */
  public void panDown() { invoke(panDown, null, null); }            
                                                              
//endregion /BAbstractPanControl Binary Code/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractPanControl.class);

/////////////////////////////////////////////////////////////////
// Actions
/////////////////////////////////////////////////////////////////

  /**
   * Invoke the Zoom Out action.
   */
  public void doZoomOut()
  {
    if (chart != null) chart.zoomOut();
  }

  /**
   * Invoke the No Zoom action.
   */
  public void doNoZoom()
  {
    if (chart != null) chart.noZoom();
  }

  
  /**
   * Invoke the Pan Left action.
   */
  public void doPanLeft()
  {
    if (chart != null) chart.panLeft();
  }
  
  /**
   * Invoke the Pan Right action.
   */
  public void doPanRight()
  {
    if (chart != null) chart.panRight();
  }
  
  /**
   * Invoke the Pan Up action.
   */
  public void doPanUp()
  {
    if (chart != null) chart.panUp();
  }

  /**
   * Invoke the Pan Down action.
   */
  public void doPanDown()
  {
    if (chart != null) chart.panDown();
  }

/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

  protected BChartPane chart;
}
