/*
 * Turns mouse and key input on a chart pane's canvas into zoom selections, a popup export menu,
 * hover trace points and arrow-key panning. setPane must be called before any event arrives,
 * because almost every handler reads the pane. A press stores an anchor point, and a drag picks a
 * zoom direction once and draws the selection. A release clamps the end point to the canvas and
 * zooms with ordered bounds, then resets the mode and the selection. Hover stores the trace
 * coordinates read through getTraceX and getTraceY, with -1 meaning there is no point.
 */
package javax.baja.chart;

import com.tridium.ui.UiEnv;
import com.tridium.workbench.file.BExportDialog;

import javax.baja.collection.BITable;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * ChartController handles mouse and key interaction with <code>Chart</code>.
 *
 */
public class ChartController
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  void setPane(BChartPane pane) { this.pane = pane; }
  public BChartPane getPane() { return pane; }
  public BChartCanvas getCanvas() { return pane.getCanvas(); }

////////////////////////////////////////////////////////////////
// ExportData
////////////////////////////////////////////////////////////////

  class ExportDataCommand
    extends Command
  {
    ExportDataCommand(BChartPane owner)
    {
      super(owner, module, "commands.export.data");
      this.accelerator = null;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      BITable<?> table = pane.export();
      // An empty export shows an error dialog from the chart lexicon and returns no artifact.
      if (table == null)
      {
        BDialog.error(getOwner(), Lexicon.make("chart").getText("chart.nothingToExport"));
        return null;
      }
      return BExportDialog.invoke(pane, pane.export(), true);
    }
  }

////////////////////////////////////////////////////////////////
// ExportView
////////////////////////////////////////////////////////////////

  class ExportViewCommand
    extends Command
  {
    ExportViewCommand(BChartPane owner)
    {
      super(owner, module, "commands.export.view");
      this.accelerator = null;
    }

    public synchronized boolean isEnabled() 
    {
      // Starts from the base enablement. Exporters are checked only when the command is already
      // enabled and an enclosing view exists, and any exception leaves the base value unchanged.
      boolean enabled = super.isEnabled();
      if( !enabled )
      {
        return enabled;
      }
      try
      {
        BWbView parentView = getParentView( pane );
        if( null != parentView )
        {
          enabled = BExportDialog.hasExporters( parentView.getWbShell(), true );
        }
      }
      catch(Exception e){}
      return enabled;
    } 
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      BITable<?> table = pane.export();
      if (table == null)
      {
        BDialog.error(getOwner(), Lexicon.make("chart").getText("chart.nothingToExport"));
        return null;
      }
      final BWbView parentView = getParentView( pane );
      if( null != parentView )
      {
        // The export dialog opens against the enclosing view's shell; with no such view, nothing
        // is opened.
        return BExportDialog.invoke(parentView.getWbShell(), true);
      }
      return null;

    }
    
   /** 
    * Find the nearest enclosing view of the given widget, or null.
    */
   private BWbView getParentView(BWidget widget) 
   {
      // Walks up the parent chain recursively and returns the widget itself if it is already a
      // view.
      if( widget == null )
      {
        return null;
      }
      if( widget instanceof BWbView )
      {
        return (BWbView)widget;
      }
      return getParentView( widget.getParentWidget() );
    }

  }

////////////////////////////////////////////////////////////////
// Mouse Events 
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent evt)
  {
    // Events from widgets other than the canvas are ignored.
    if (evt.getWidget() != getCanvas())
      return;

    if (!pane.getZoomEnabled())
      return;

    // The pan faces are requested on each press, with a null argument.
    if (!UiEnv.get().hasMouse())
    {
      // without a mouse always show the pan faces on a
      // mouse down.
      pane.fireShowPanRequested( null );
    }
    // Anchor point that mouseDragged and mouseReleased measure the selection against.
    zoomX = evt.getX();
    zoomY = evt.getY();
  }

  public void mouseReleased(BMouseEvent evt)
  {
    if (evt.getWidget() != getCanvas())
      return;
    
    // The popup path returns before the zoom code, so the zoom mode and the selection are left as
    // they are.
    if (evt.isPopupTrigger())
    {
      BMenu menu = new BMenu();
      menu.add(null, new ExportDataCommand(pane));
      ExportViewCommand evCommand = new ExportViewCommand(pane);
      // The export view entry is added only when exporters are available, as isEnabled decides.
      if( evCommand.isEnabled() )
      {
        menu.add( null, evCommand );
      }
      menu.open(getCanvas(), evt.getX(), evt.getY());
      return;
    }
    
    if (zoomMode != ZOOM_NONE && pane.getZoomEnabled())
    {
      // Clamps the end point to the canvas; for example, on a 400 px wide canvas, a release at x
      // -15 becomes 0 and a release at 450 becomes 400.
      double zoomX2 = Math.min(Math.max(evt.getX(), 0.0), getCanvas().getWidth());
      double zoomY2 = Math.min(Math.max(evt.getY(), 0.0), getCanvas().getHeight());
      if (zoomMode == ZOOM_HORIZONTAL)
      {
        // cover the case where a user makes a horizontal selection with a duration of 0
        if (Math.abs(zoomX-zoomX2) > ZOOM_TOLERANCE)
        {
          // zoomIn always receives the smaller x first.
          if (zoomX < zoomX2)
            getPane().zoomIn(BAxisDimension.x, zoomX, zoomX2);
          else
            getPane().zoomIn(BAxisDimension.x, zoomX2, zoomX);
        }
      }
      else if (zoomMode == ZOOM_VERTICAL)
      {
        // The larger y goes first; for example, pressing at 50 and releasing at 200 calls
        // zoomIn(y, 200, 50).
        if (Math.abs(zoomY-zoomY2) > ZOOM_TOLERANCE)
        {
          // Note the Y axis is upside down and the
          // zoomX and Y point must be reversed
          if (zoomY < zoomY2)
            getPane().zoomIn(BAxisDimension.y, zoomY2, zoomY);
          else
            getPane().zoomIn(BAxisDimension.y, zoomY, zoomY2);
        }
      }
    }
    // Reached after every release that is not a popup, even when zooming is off or the drag stayed
    // within tolerance.
    zoomMode = ZOOM_NONE;
    getCanvas().clearSelection();
    getCanvas().repaint();
    getPane().repaint();
  }
  
  public void mouseEntered(BMouseEvent evt)
  {
    mouseMoved(evt);
  }

  public void mouseExited(BMouseEvent evt)
  {
    // The value -1 marks that there is no trace point; the pane repaints only while tracing is on.
    mx = -1; my = -1;
    if (traceOn) pane.repaint();
  }

  public void mouseMoved(BMouseEvent evt)
  {
    // Movement clears the trace point, so only a hover sets one. The canvas hover state is reset
    // as well.
    mx = -1; my = -1;
    if (traceOn) pane.repaint();
    getCanvas().resetHover();
  }

  public void mouseHover(BMouseEvent evt)
  {
    mx = evt.getX(); my = evt.getY();    
    if (traceOn) pane.repaint();
  }

  public void mouseDragged(BMouseEvent evt)
  {
    if (evt.getWidget() != getCanvas())
      return;
    if (evt.isButton1Down() && pane.getZoomEnabled())
    {
      double zoomX2 = evt.getX();
      double zoomY2 = evt.getY();
      // The direction is fixed on the first drag that passes the tolerance and is kept until the
      // release resets it.
      if (zoomMode == ZOOM_NONE)
        zoomMode = getZoomMode(zoomX, zoomY, zoomX2, zoomY2);
      if (zoomMode == ZOOM_HORIZONTAL)
        getCanvas().selectHorizontal(zoomX, zoomX2);
      else if (zoomMode == ZOOM_VERTICAL)
        getCanvas().selectVertical(zoomY, zoomY2);
    }  
  }
  
  public void mouseWheel(BMouseEvent evt)
  {
  }
  
  public void mousePulsed(BMouseEvent evt)
  {
  }


////////////////////////////////////////////////////////////////
//Key events. 
////////////////////////////////////////////////////////////////
  public void keyPressed( BKeyEvent event )
  {
    // Raw key codes are mapped straight to single pan steps on the pane.
    switch( event.getKeyCode() )
    {
      case 37: // left arrow
        pane.panLeft();
        break;
      case 38: // up arrow
        pane.panUp();
        break;
      case 39: // right arrow
        pane.panRight();
        break;
      case 40: // down arrow
        pane.panDown();
        break;
      default:
        // ignore.
    }
  }
  
  public void keyReleased( BKeyEvent event )
  {
    //ignore.
  }
  
  public void keyTyped(BKeyEvent event) 
  {
    //ignore.
  }
   
////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////
  
  private int getZoomMode(double zoomX1, double zoomY1, double zoomX2, double zoomY2)
  {
    // The dominant direction must move more than ZOOM_TOLERANCE (3 px). For example, dx 10 and dy
    // 4 gives horizontal; equal deltas, or a dominant delta of 3 or less, gives none.
    double deltaX = Math.abs(zoomX2 - zoomX1);
    double deltaY = Math.abs(zoomY2 - zoomY1);
    if (deltaX > deltaY && deltaX > ZOOM_TOLERANCE)
      return ZOOM_HORIZONTAL;
    else if (deltaY > deltaX && deltaY > ZOOM_TOLERANCE)
      return ZOOM_VERTICAL;
    else
      return ZOOM_NONE;
  }

  public boolean isTraceOn()
  {
    return traceOn;
  }

  public void setTraceOn(boolean v)
  {
    this.traceOn = v;
  }
  
  public double getTraceX()
  {
    return mx;
  }

  public double getTraceY()
  {
    return my;
  } 

  /**
   * Tracing starts enabled; mx and my stay at -1 until a hover.
   */
  private boolean traceOn = true;
  private double mx = -1;
  private double my = -1;
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private static final int ZOOM_NONE = 0;
  private static final int ZOOM_HORIZONTAL = 1;
  private static final int ZOOM_VERTICAL = 2;
  private static final double ZOOM_TOLERANCE = 3;

  private static final BModule module = Sys.getModuleForClass(ChartController.class);

  private BChartPane pane;
  
  private int zoomMode = ZOOM_NONE;
  private double zoomX;
  private double zoomY;

}
