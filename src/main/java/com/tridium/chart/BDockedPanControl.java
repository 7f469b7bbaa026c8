/*
 * Shows a toolbar docked on a chart pane, with commands for zoom out, cancel zoom, panning in four
 * directions, and zooming in horizontally or vertically. Each command is an inner class that keeps
 * the chart and forwards its invoke to one BChartPane method. The two zoom-in commands read the
 * enclosing control's zoomFactor to decide how much of the canvas to clip from each edge.
 * updateActionStates enables zoom out and the pan commands by which axes the chart reports as
 * zoomed. The no-argument constructor leaves chart and bar null, and layout, preferred size and
 * state updates then return early.
 */
package com.tridium.chart;

import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartPane;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * BDockedPanControl is the docked control of a {@link javax.baja.chart.BChartPane}.
 * It shows a toolbar with commands to zoom and pan the chart.
 *
 */
public class BDockedPanControl extends BAbstractPanControl
{
  /**
   * Fraction of the canvas trimmed from each edge by a zoom-in command; the default 0.15 keeps the
   * middle 70 percent.
   */
  public static final Property zoomFactor = newProperty(0, 0.15, null);

  public double getZoomFactor() { return getDouble(zoomFactor); }
  public void setZoomFactor(double v) { setDouble(zoomFactor, v, null); }

  /**
   * Get the type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDockedPanControl.class);

  /**
   * Direction codes given to PanDirectionCommand, where they choose icon, description and pan
   * method; any other value gives a null icon and description and an invoke that does nothing.
   */
  static final int UP = 1;
  static final int RIGHT = 2;
  static final int DOWN = 3;
  static final int LEFT = 4;

  public BDockedPanControl() {}
  public BDockedPanControl(BChartPane chart)
  {
    this.chart = chart;
    bar = new BToolBar();

    // The control itself is each command's owner, and every command also gets the chart it acts
    // on.
    zoomOut = new ZoomOutCommand(this,  chart);
    cancelZoom = new CancelZoomCommand(this,  chart);
    panUp = new PanDirectionCommand(this,  chart, UP);
    panRight = new PanDirectionCommand(this,  chart, RIGHT);
    panDown = new PanDirectionCommand(this,  chart, DOWN);
    panLeft = new PanDirectionCommand(this,  chart, LEFT);
    zoomHorizontal = new ZoomHorizontalCommand(this,  chart);
    zoomVertical = new ZoomVerticalCommand(this,  chart);

    bar.add("zoomOut", zoomOut);
    bar.add("cancelZoom", cancelZoom);
    bar.add("sep1", new BSeparator());
    bar.add("panUp", panUp);
    bar.add("panDown", panDown);
    bar.add("panRight", panRight);
    bar.add("panLeft", panLeft);
    bar.add("sep2", new BSeparator());
    bar.add("zoomHorizontal", zoomHorizontal);
    bar.add("zoomVertical", zoomVertical);
    // Only the toolbar becomes a child of this widget; the commands and separators are added to
    // the toolbar.
    add("dockedPanControl", bar);
  }

////////////////////////////////////////////////////////////
// Paint/layout
////////////////////////////////////////////////////////////

  /**
   * Compute the preferredSize.
   */
  public void computePreferredSize()
  {
    if( bar == null ) return;
    bar.computePreferredSize();
    // Width is taken from the parent widget's current width, so the bar spans the parent; height
    // follows the toolbar.
    setPreferredSize(getParentWidget().getWidth(), bar.getPreferredHeight());
  }

  /**
   * Layout child widgets.
   */
  public void doLayout(BWidget[] kids)
  {
    // Checks chart rather than bar; the chart constructor sets both, and the no-argument
    // constructor leaves both null.
    if( chart == null ) return;
    // The bar is sized to the preferred size rather than the actual bounds.
    bar.setBounds(0, 0, getPreferredWidth(), getPreferredHeight());
  }

  /**
   * Render this widget.
   */
  public void paint(Graphics g)
  {
    paintChildren(g);
  }

////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////

  public void updateActionStates()
  {
    if( chart == null ) return;
    // Cancel zoom and the two zoom-in commands are not touched here and keep their current enabled
    // state.
    zoomOut.setEnabled(chart.isZoomed(BAxisDimension.x) || chart.isZoomed(BAxisDimension.y));
    // Vertical panning is enabled only while the y axis is zoomed, horizontal panning only while
    // the x axis is.
    panUp.setEnabled(chart.isZoomed(BAxisDimension.y));
    panDown.setEnabled(chart.isZoomed(BAxisDimension.y));
    panLeft.setEnabled(chart.isZoomed(BAxisDimension.x));
    panRight.setEnabled(chart.isZoomed(BAxisDimension.x));
  }

  /**
   * ZoomOut command.
   */
  class ZoomOutCommand extends Command
  {
    /**
     * Each command holds its own reference to the chart, the same one passed to the outer
     * constructor.
     */
    BChartPane chart;

    ZoomOutCommand(BWidget owner, BChartPane chart)
    {
      super(owner, null, BImage.make("module://icons/x16/undo.png"), null, "Zoom out");
      this.chart = chart;
    }

    public CommandArtifact doInvoke() { chart.zoomOut(); return null; }
  }

  /**
   * CancelZoom command.
   */
  class CancelZoomCommand extends Command
  {
    BChartPane chart;

    CancelZoomCommand(BWidget owner, BChartPane chart)
    {
      super(owner, null, BImage.make("module://icons/x16/noZoom.png"), null, "Cancel zoom");
      this.chart = chart;
    }

    public CommandArtifact doInvoke() { chart.noZoom(); return null; }
  }

  /**
   * ZoomHorizontal command.
   */
  class ZoomHorizontalCommand extends Command
  {
    BChartPane chart;
    ZoomHorizontalCommand(BWidget owner, BChartPane chart)
    {
      super(owner, null, BImage.make("module://icons/x16/zoomHorizontal.png"), null, "Zoom horizontal.");
      this.chart = chart;
    }

    public CommandArtifact doInvoke()
    {
      double width = chart.getCanvas().getWidth();
      // Example: width 400 with factor 0.15 gives clip 60, so x is zoomed from 60 to 340.
      final double clip = width * getZoomFactor();
      chart.zoomIn(BAxisDimension.x, clip, width-clip);
      return null;
    }
  }

  /**
   * ZoomVertical command.
   */
  class ZoomVerticalCommand extends Command
  {
    BChartPane chart;
    ZoomVerticalCommand(BWidget owner, BChartPane chart)
    {
      super(owner, null, BImage.make("module://icons/x16/zoomVertical.png"), null, "Zoom vertical.");
      this.chart = chart;
    }

    public CommandArtifact doInvoke()
    {
      double height = chart.getCanvas().getHeight();
      final double clip = height * getZoomFactor();
      // Unlike the horizontal command, the larger coordinate comes first: height 200 with factor
      // 0.15 gives zoomIn(y, 170, 30).
      chart.zoomIn(BAxisDimension.y, height-clip, clip);
      return null;
    }
  }

  /**
   * Pan command for one direction.
   */
  class PanDirectionCommand extends Command
  {
    BChartPane chart;
    int dir;
    PanDirectionCommand(BWidget owner, BChartPane chart, int dir)
    {
      // Icon and description depend on dir, so they are set on the inherited fields after the
      // super call.
      super(owner, null);
      icon = getImage(dir);
      description = getDesc(dir);
      this.dir = dir;
      this.chart = chart;
    }

    private BImage getImage(int dir)
    {
      switch(dir)
      {
        case UP:
          return BImage.make("module://icons/x16/arrowUp.png");
        case RIGHT:
          return BImage.make("module://icons/x16/arrowRight.png");
        case DOWN:
          return BImage.make("module://icons/x16/arrowDown.png");
        case LEFT:
          return BImage.make("module://icons/x16/arrowLeft.png");
        default:
          return null;
      }
    }

    private String getDesc(int dir)
    {
      switch(dir)
      {
        case UP:
          return "Pan up.";
        case RIGHT:
          return "Pan right.";
        case DOWN:
          return "Pan down.";
        case LEFT:
          return "Pan left.";
        default:
          return null;
      }
    }

    /**
     * An unknown direction falls through every case and nothing pans.
     */
    public CommandArtifact doInvoke()
    {
      switch(dir)
      {
        case UP:
          chart.panUp();
          break;
        case RIGHT:
          chart.panRight();
          break;
        case DOWN:
          chart.panDown();
          break;
        case LEFT:
          chart.panLeft();
          break;
      }
      return null;
    }
  }

  /**
   * Both stay null when the no-argument constructor is used, which is what the early returns above
   * test.
   */
  private BChartPane chart = null;
  private BToolBar bar = null;
  private ZoomOutCommand zoomOut;
  private CancelZoomCommand cancelZoom;
  private PanDirectionCommand panUp;
  private PanDirectionCommand panLeft;
  private PanDirectionCommand panDown;
  private PanDirectionCommand panRight;
  private ZoomHorizontalCommand zoomHorizontal;
  private ZoomVerticalCommand zoomVertical;
}
