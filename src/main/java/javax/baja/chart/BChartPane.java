/*
 * Lays out, paints and drives a chart display. Header, canvas, legend, four axis containers and
 * any number of chart children are held as properties. build empties the axis containers and
 * refills them from every chart model's specs, giving default colors to uncolored series; refresh
 * and the animate-driven rebuild reuse this. doLayout places everything around the canvas and
 * paint draws it in a fixed order. Each zoomIn pushes a ZoomSpec of saved axis ranges onto
 * zoomStack for zoomOut and noZoom to pop and restore, while the show/hide topics flip the zoomed
 * flag that reserves room for the pan control; mouse events go to a ChartController owned by this
 * pane alone.
 */
package javax.baja.chart;

import com.tridium.chart.BAxisContainer;
import com.tridium.chart.BDockedPanControl;
import com.tridium.ui.UiEnv;

import java.util.ArrayList;

import javax.baja.chart.binding.BoundChartModel;
import javax.baja.collection.BITable;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BPane;
import javax.baja.util.Lexicon;

/**
 * BChartPane implements the main chart container pane.
 */
public class BChartPane
  extends BPane
{
  /**
   * The border is painted last in paint, inset by one unit on every side, so it sits on top of all
   * children.
   */
  public BBorder getBorder() { return (BBorder)get(border); }
  public void setBorder(BBorder v) { set(border, v, null); }
  /**
   * Border of the pane.
   */
  public static final Property border = newProperty(0, BBorder.solid, null);

  /**
   * Filled over the whole pane at the start of paint, before any child is drawn.
   */
  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }
  /**
   * Background of the pane
   * @default #eee
   */
  public static final Property background = newProperty(0, BColor.make("#eee").toBrush(), null);

  /**
   * The header's preferred width sets the pane's minimum preferred width in computePreferredSize,
   * and the header sits just below the pan control in doLayout.
   */
  public BChartHeader getHeader() { return (BChartHeader)get(header); }
  public void setHeader(BChartHeader v) { set(header, v, null); }
  /**
   * Header banner area.
   * @default ChartHeader
   */
  public static final Property header = newProperty(0, new BChartHeader(), null);

  /**
   * The canvas receives the plot rectangle between the four axis containers, and childAt gives it
   * priority for hit testing.
   */
  public BChartCanvas getCanvas() { return (BChartCanvas)get(canvas); }
  public void setCanvas(BChartCanvas v) { set(canvas, v, null); }
  /**
   * Canvas.
   * @default ChartCanvas
   */
  public static final Property canvas = newProperty(0, new BChartCanvas(), null);

  /**
   * The legend's preferred height is computed from the width left between the side axes and is
   * added to the bottom band in doLayout.
   */
  public BChartLegend getLegend() { return (BChartLegend)get(legend); }
  public void setLegend(BChartLegend v) { set(legend, v, null); }
  /**
   * Legend for plots.
   * @default DefaultChartLegend
   */
  public static final Property legend = newProperty(0, new BDefaultChartLegend(), null);

  public boolean getZoomEnabled() { return getBoolean(zoomEnabled); }
  public void setZoomEnabled(boolean v) { setBoolean(zoomEnabled, v, null); }
  /**
   * Toggle zoom functionality for the entire chart.
   * @default true
   */
  public static final Property zoomEnabled = newProperty(0, true, null);

  /**
   * Typed as BWidget, but build, refresh, getAxes, alreadyAdded and doLayout all cast this value
   * to BAxisContainer, so any replacement must be an axis container or those methods throw
   * ClassCastException.
   */
  public BWidget getLeftAxes() { return (BWidget)get(leftAxes); }
  public void setLeftAxes(BWidget v) { set(leftAxes, v, null); }
  /**
   * Container for left axes.
   * @default AxisContainer
   */
  public static final Property leftAxes = newProperty(6,
    new BAxisContainer(BAxisDimension.y, BAxisLocation.left), null);

  /**
   * build puts the first y axis on the left and every later distinct y axis here.
   */
  public BWidget getRightAxes() { return (BWidget)get(rightAxes); }
  public void setRightAxes(BWidget v) { set(rightAxes, v, null); }
  /**
   * Container for right axes.
   * @default AxisContainer
   */
  public static final Property rightAxes = newProperty(6,
    new BAxisContainer(BAxisDimension.y, BAxisLocation.right), null);

  /**
   * build places only the second distinct x axis here; the first and any third or later go to the
   * bottom container.
   */
  public BWidget getTopAxes() { return (BWidget)get(topAxes); }
  public void setTopAxes(BWidget v) { set(topAxes, v, null); }
  /**
   * Container for top axes.
   * @default AxisContainer
   */
  public static final Property topAxes = newProperty(6,
    new BAxisContainer(BAxisDimension.x, BAxisLocation.top), null);

  /**
   * Receives the first distinct x axis in build, plus any beyond the second.
   */
  public BWidget getBottomAxes() { return (BWidget)get(bottomAxes); }
  public void setBottomAxes(BWidget v) { set(bottomAxes, v, null); }
  /**
   * Container for bottom axes.
   * @default AxisContainer
   */
  public static final Property bottomAxes = newProperty(6,
    new BAxisContainer(BAxisDimension.x, BAxisLocation.bottom), null);


  ////////////////////////////////////////////////////////////////
  // BChartPane
  ////////////////////////////////////////////////////////////////

  /**
   * Show the pan control
   */
  public void showPanControl() { invoke(showPanControl, null, null); }
  /**
   * Invoking this action runs doShowPanControl; started links showPanRequested to it when the
   * environment has no mouse.
   */
  public static final Action showPanControl = newAction(0, null);

  /**
   * Hide the pan control
   */
  public void hidePanControl() { invoke(hidePanControl, null, null); }
  /**
   * Runs doHidePanControl, reached from hidePanRequested through the link made in started.
   */
  public static final Action hidePanControl = newAction(0, null);

  /**
   * Fired when show pan control requested.
   */
  public void fireShowPanRequested(BWidgetEvent event) { fire(showPanRequested, event, null); }
  /**
   * Fired with a null event by zoomIn, and by zoomOut while zoom levels remain.
   */
  public static final Topic showPanRequested = newTopic(0, null);

  /**
   * Fired when hide pan control requested.
   */
  public void fireHidePanRequested(BWidgetEvent event) { fire(hidePanRequested, event, null); }
  /**
   * Fired with a null event by zoomOut once the stack empties, and by every noZoom call.
   */
  public static final Topic hidePanRequested = newTopic(0, null);

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  /**
   * Return <code>TYPE</code>.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartPane.class);

  // Constructors

  public BChartPane()
  {
    // Installing a controller in every constructor means the mouse forwarders below always have
    // one to call.
    setController(new ChartController());
  }

  public BChartPane(BChart chart)
  {
    setController(new ChartController());
    // The chart becomes a property child, so getCharts and the BChart slot cursors in build,
    // refresh and doLayout find it.
    add(null, chart);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
    // The pan control is created only when there is no mouse; otherwise panControl stays null,
    // which doLayout and paint check before touching panPane.
    if (!UiEnv.get().hasMouse())
    {
      panControl = new BDockedPanControl(this);
      panPane = new BBorderPane(panControl);
      panPane.setPadding(BInsets.make(0));
      panPane.setBorder(BBorder.make(7));
      add(null, panPane);

      // Linking the pane to itself turns each fire of showPanRequested or hidePanRequested into an
      // invocation of the matching action.
      linkTo(this, showPanRequested, showPanControl);
      linkTo(this, hidePanRequested, hidePanControl);
    }

    // Runs after the pan pane is added so the first layout already has every child in place.
    build();
  }

  /**
   * Convenience for getting the chart children.
   */
  public final BChart[] getCharts()
  {
    // The slot count is an upper bound on the number of charts; count tracks how many slots were
    // filled and the copy trims the array. For example, 10 slots holding 2 charts yield a result
    // of length 2.
    BChart[] temp = new BChart[getSlotCount()];
    int count = 0;
    SlotCursor<Property> c = getProperties();
    while(c.nextComponent())
    {
      BObject kid = c.get();
      if (kid instanceof BChart)
        temp[count++] = (BChart)kid;
    }
    BChart[] result = new BChart[count];
    System.arraycopy(temp, 0, result, 0, count);
    return result;
  }

  /**
   * Convenience for getting all series in all the charts.
   */
  public Series[] getAllSeries()
  {
    // Series come chart by chart in property order, then spec by spec in each model's order; this
    // order drives which series claims which default color in assignColors.
    ArrayList<Series> temp = new ArrayList<Series>(getSlotCount());
    SlotCursor<Property> c = getProperties();
    while(c.next(BChart.class))
    {
      BChart chart = (BChart)c.get();
      ChartModel model = chart.getModel();
      for(int i = 0, specCount = model.getSpecCount(); i < specCount; ++i)
        temp.add(model.getSpec(i).getSeries());
    }
    return temp.toArray(new Series[temp.size()]);
  }

  /**
   * Get the axes for the given dimension
   */
  public BAxis[] getAxes(BAxisDimension dim)
  {
    // axes stays null for any dimension other than x or y, which yields an empty array. For x,
    // bottom axes come first and top axes follow: 2 bottom and 1 top give a length-3 array with
    // the top axis at index 2.
    BAxis[] axes = null;
    if (dim == BAxisDimension.x)
    {
      BAxisContainer bottom = (BAxisContainer)getBottomAxes();
      BAxisContainer top    = (BAxisContainer)getTopAxes();
      axes = new BAxis[bottom.getAxisCount() + top.getAxisCount()];
      bottom.copyInto(axes, 0);
      top.copyInto(axes, bottom.getAxisCount());
    }
    else if (dim == BAxisDimension.y)
    {
      BAxisContainer left  = (BAxisContainer)getLeftAxes();
      BAxisContainer right = (BAxisContainer)getRightAxes();
      axes = new BAxis[left.getAxisCount() + right.getAxisCount()];
      left.copyInto(axes, 0);
      right.copyInto(axes, left.getAxisCount());
    }

    return axes == null ? new BAxis[0] : axes;
  }

  /**
   * Get the current controller
   */
  public ChartController getController() { return controller; }

  /**
   * Set the current controller
   */
  public void setController(ChartController newController)
  {
    // A null controller is rejected, so the controller field is never cleared once the constructor
    // has set it.
    if (newController == null) throw new NullPointerException();

    // Reinstalling the current controller returns early; otherwise its getPane would return this
    // pane and trip the check below.
    if (newController == controller) return;

    // A controller can serve only one pane at a time.
    if (newController.getPane() != null)
      throw new IllegalStateException("Controller is already installed on another pane.");

    // The new controller is attached before the old one is released with a null pane, so the old
    // one may later be installed on another pane.
    newController.setPane(this);

    if (controller != null) controller.setPane(null);

    controller = newController;
  }

////////////////////////////////////////////////////////////////
// Zooming
////////////////////////////////////////////////////////////////

  public void doShowPanControl()
  {
    // Setting zoomed makes doLayout give the pan pane its preferred height; the action states are
    // refreshed before relayout and repaint.
    zoomed = true;
    panControl.updateActionStates();
    relayout();
    repaint();
  }

  public void doHidePanControl()
  {
    // With zoomed false, doLayout gives the pan pane zero height and the header and top axes move
    // back to the top.
    zoomed = false;
    relayout();
    repaint();
  }

  /**
   * Zoom in on the given dimension to the display range (v1, v2).
   */
  public void zoomIn(BAxisDimension dim, double v1, double v2)
  {
    // v1 and v2 are display coordinates, converted to data values separately on each axis of the
    // dimension. Every axis that takes the zoom stores its pre-zoom min and max in this spec.
    ZoomSpec zoom = new ZoomSpec(dim);

    // for each axis on this dimension
    BAxis[] axes = getAxes(dim);
    for(int i = 0; i < axes.length; ++i)
    {
      // if the axis allows zoom and these display coordinates are in bounds
      BAxis axis = axes[i];
      // Axes with zoom disabled, or whose new range validateZoom rejects, keep their range and are
      // not recorded, so zoomOut leaves them alone.
      if (axis.isZoomEnabled())
      {
        Object newMin = axis.fromDisplaySpace(v1);
        Object newMax = axis.fromDisplaySpace(v2);
        if (axis.validateZoom(newMin, newMax))
        {
          zoom.add(axis, axis.getAxisMin(), axis.getAxisMax());
          axis.setAxisMin(newMin);
          axis.setAxisMax(newMax);
          axis.doLayout();
        }
      }
    }

    // relayout canvas
    getCanvas().relayout();

    // if anything got zoomed
    if (!zoom.isEmpty())
    {
      // Only specs that changed at least one axis are pushed, so every zoomOut undoes a real
      // change.
      zoomStack.add(zoom);
      fireShowPanRequested(null);
    }
  }

  /**
   * Is the specified dimension currently zoomed?
   */
  public boolean isZoomed(BAxisDimension dim)
  {
    // Scans the whole stack, so a dimension counts as zoomed while any pending zoom level is on
    // it, even if a later level is on the other dimension.
    int count = zoomStack.size();
    for(int i = 0; i < count; ++i)
    {
      ZoomSpec zoom = zoomStack.get(i);
      if (zoom.dim == dim) return true;
    }
    return false;
  }

  /**
   * Zoom out to the previous state
   */
  public void zoomOut()
  {
    // Nothing to undo on an empty stack, and no topic is fired.
    if (zoomStack.size() == 0) return;

    // The stack is last in, first out: the newest zoom level is undone first.
    ZoomSpec zoom = zoomStack.get(zoomStack.size()-1);
    zoomStack.remove(zoomStack.size()-1);

    // restore each axis we changed
    int axisCount = zoom.list.size();
    // Restores the min and max captured when this level was zoomed, so any panning done since then
    // is discarded too.
    for(int i = 0; i < axisCount; ++i)
    {
      Restore r = zoom.list.get(i);
      r.axis.setAxisMin(r.min);
      r.axis.setAxisMax(r.max);
      r.axis.doLayout();
    }

    // The pan control stays visible while zoom levels remain and is hidden once the last one is
    // undone.
    if (zoomStack.size() == 0)
      fireHidePanRequested(null);
    else
      fireShowPanRequested(null);

    getCanvas().relayout();
    getCanvas().repaint();
  }

  /**
   * Zoom back to original state
   */
  public void noZoom()
  {
    // Even with nothing to undo, the hide topic is fired so a visible pan control still
    // disappears.
    if (zoomStack.size() == 0)
    {
      fireHidePanRequested(null);
      return;
    }

    // Levels are popped newest to oldest, so each axis ends on the range saved by the earliest
    // zoom that touched it. For example, zooming the same axis twice leaves it with the range it
    // had before the first zoom.
    while(zoomStack.size() > 0)
    {
      ZoomSpec zoom = zoomStack.get(zoomStack.size()-1);
      zoomStack.remove(zoomStack.size()-1);

      // restore each axis we changed
      int axisCount = zoom.list.size();
      for(int i = 0; i < axisCount; ++i)
      {
        Restore r = zoom.list.get(i);
        r.axis.setAxisMin(r.min);
        r.axis.setAxisMax(r.max);
        r.axis.doLayout();
      }
    }
    fireHidePanRequested(null);

    getCanvas().relayout();
    getCanvas().repaint();
  }

  public void panLeft()
  {
    // Panning applies only while some zoom level on x exists; this pans every zoom-enabled x axis,
    // including ones that zoomIn skipped.
    if (!isZoomed(BAxisDimension.x)) return;
    BChartCanvas canvas = getCanvas();
    // With a canvas 500 wide, panWidth is 50 and the new window runs from -50 to 450 in display
    // space, so the view moves left by a tenth of the width.
    double w = canvas.getWidth();
    double panWidth = w/10;
    double newMinLoc = -panWidth;
    double newMaxLoc = newMinLoc + w;

    // for each axis on this dimension
    BAxis[] axes = getAxes(BAxisDimension.x);
    int axisCount = axes.length;
    for(int i = 0; i < axisCount; ++i)
    {
      // if the axis allows zoom and these display coordinates are in bounds
      BAxis axis = axes[i];
      if (axis.isZoomEnabled())
      {
        // The axis margins bring the two ends inward by minMargin and maxMargin before converting
        // them back to data values.
        double minLoc = newMinLoc + axis.getMinMargin();
        double maxLoc = newMaxLoc - axis.getMaxMargin();

        Object newMin = axis.fromDisplaySpace(minLoc);
        Object newMax = axis.fromDisplaySpace(maxLoc);

        // never call axis.validateZoom...we always want to allow panning
        axis.setAxisMin(newMin);
        // Pans are not pushed onto zoomStack, so zoomOut returns the axes to the range saved at
        // zoom time, not to the pre-pan range.
        axis.setAxisMax(newMax);
        axis.doLayout();
      }
    }

    // relayout canvas
    getCanvas().relayout();
    repaint();
  }

  public void panRight()
  {
    if (!isZoomed(BAxisDimension.x)) return;
    BChartCanvas canvas = getCanvas();
    double w = canvas.getWidth();
    double panWidth = w/10;
    // With a canvas 500 wide, the new window runs from 50 to 550 in display space, a shift of one
    // tenth to the right.
    double newMinLoc = panWidth;
    double newMaxLoc = newMinLoc + w;

    // for each axis on this dimension
    BAxis[] axes = getAxes(BAxisDimension.x);
    int axisCount = axes.length;
    for(int i = 0; i < axisCount; ++i)
    {
      // if the axis allows zoom and these display coordinates are in bounds
      BAxis axis = axes[i];
      if (axis.isZoomEnabled())
      {
        double minLoc = newMinLoc + axis.getMinMargin();
        double maxLoc = newMaxLoc - axis.getMaxMargin();

        Object newMin = axis.fromDisplaySpace(minLoc);
        Object newMax = axis.fromDisplaySpace(maxLoc);

        // never call axis.validateZoom...we always want to allow panning
        axis.setAxisMin(newMin);
        axis.setAxisMax(newMax);
        axis.doLayout();
      }
    }

    // relayout canvas
    getCanvas().relayout();
    repaint();
  }

  public void panUp()
  {
    if (!isZoomed(BAxisDimension.y)) return;
    BChartCanvas canvas = getCanvas();
    double h = canvas.getHeight();
    double panHeight = h/10;
    // With a canvas 400 high, panHeight is 40, newMinLoc is 360 and newMaxLoc is -40.
    double newMinLoc = h - panHeight;
    double newMaxLoc = newMinLoc - h;

    // for each axis on this dimension
    BAxis[] axes = getAxes(BAxisDimension.y);
    int axisCount = axes.length;
    for(int i = 0; i < axisCount; ++i)
    {
      // if the axis allows zoom and these display coordinates are in bounds
      BAxis axis = axes[i];
      if (axis.isZoomEnabled())
      {
        Object newMin, newMax;
        // Numeric axes keep their span: the new max is the new min plus oldMax minus oldMin, so a
        // 0..100 range stays 100 wide. This cast requires the axis min and max to be BDouble
        // values.
        if (axis instanceof BNumericAxis)
        {
          double oldMin = ((BDouble)axis.getAxisMin()).getDouble();
          double oldMax = ((BDouble)axis.getAxisMax()).getDouble();

          newMin = axis.fromDisplaySpace(newMinLoc);
          newMax = BDouble.make(((BDouble)newMin).getDouble() + (oldMax-oldMin));
        }
        else
        {
          newMin = axis.fromDisplaySpace(newMinLoc);
          newMax = axis.fromDisplaySpace(newMaxLoc);
        }

        // never call axis.validateZoom...we always want to allow panning
        axis.setAxisMin(newMin);
        axis.setAxisMax(newMax);
        axis.doLayout();
      }
    }

    // relayout canvas
    getCanvas().relayout();
    repaint();
  }

  public void panDown()
  {
    if (!isZoomed(BAxisDimension.y)) return;
    BChartCanvas canvas = getCanvas();
    double h = canvas.getHeight();
    double panHeight = h/10;
    // With a canvas 400 high, newMinLoc is 440 and newMaxLoc is 40, the mirror image of panUp.
    double newMinLoc = h + panHeight;
    double newMaxLoc = newMinLoc - h;

    // for each axis on this dimension
    BAxis[] axes = getAxes(BAxisDimension.y);
    int axisCount = axes.length;
    for(int i = 0; i < axisCount; ++i)
    {
      // if the axis allows zoom and these display coordinates are in bounds
      BAxis axis = axes[i];
      if (axis.isZoomEnabled())
      {
        Object newMin, newMax;
        if (axis instanceof BNumericAxis)
        {
          double oldMin = ((BDouble)axis.getAxisMin()).getDouble();
          double oldMax = ((BDouble)axis.getAxisMax()).getDouble();

          newMin = axis.fromDisplaySpace(newMinLoc);
          newMax = BDouble.make(((BDouble)newMin).getDouble() + (oldMax-oldMin));
        }
        else
        {
          newMin = axis.fromDisplaySpace(newMinLoc);
          newMax = axis.fromDisplaySpace(newMaxLoc);
        }

        // never call axis.validateZoom...we always want to allow panning
        axis.setAxisMin(newMin);
        axis.setAxisMax(newMax);
        axis.doLayout();
      }
    }

    // relayout canvas
    getCanvas().relayout();
    repaint();
  }

////////////////////////////////////////////////////////////////
// Zooming
////////////////////////////////////////////////////////////////

  /**
   * ZoomSpec collects the axes of a single dimension that
   * were modified by one zoom in.
   */
  private class ZoomSpec
  {
    /**
     * dim is what isZoomed matches against; one spec never mixes dimensions.
     */
    public ZoomSpec(BAxisDimension dim) { this.dim = dim; }

    public boolean isEmpty() { return list.size() == 0; }

    public void add(BAxis axis, Object min, Object max)
    {
      // Entries are added in getAxes order, and zoomOut restores them in that order.
      list.add(new Restore(axis, min, max));
    }

    BAxisDimension dim;
    ArrayList<Restore> list = new ArrayList<Restore>();
  }

  /**
   * Restore is used to track axis who's range changed
   * during a zoom actions.
   */
  private class Restore
  {
    /**
     * min and max are the axis range from before the zoom, captured by zoomIn.
     */
    public Restore(BAxis axis, Object min, Object max)
    {
      this.axis = axis;
      this.min = min;
      this.max = max;
    }
    BAxis axis;
    Object min;
    Object max;
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /*
   * Return the top-most widget at a point.
   */
  @Override
  public BWidget childAt(Point pt)
  {
    BChartCanvas canvas = getCanvas();
    // The point is shifted into canvas-local coordinates. doLayout gives the chart children the
    // same bounds as the canvas, so this check makes the canvas win hit tests over them.
    if (canvas.contains(pt.x - canvas.getX(), pt.y - canvas.getY()))
      return getCanvas();

    return super.childAt(pt);
  }

  @Override
  public void computePreferredSize()
  {
    BChartHeader header = getHeader();
    header.computePreferredSize();
    // The preferred size is at least 300 wide and always 300 high; a header preferring 420 gives
    // 420 by 300.
    setPreferredSize(Math.max(300, header.getPreferredWidth()), 300);
  }

  /**
   * Synchronously refresh the chart.
   */
  public synchronized void refresh()
  {
    // Unlike build, refresh resets the existing axis containers in place rather than emptying
    // them, and it does not reassign series colors.
    SlotCursor<Property> charts = getProperties();

    // rebuild the axes
    ((BAxisContainer)getLeftAxes()).reset();
    ((BAxisContainer)getBottomAxes()).reset();
    ((BAxisContainer)getRightAxes()).reset();
    ((BAxisContainer)getTopAxes()).reset();
    // next(BChart.class) visits only properties whose values are charts, skipping header, canvas,
    // legend and axis containers.
    while(charts.next(BChart.class))
    {
      BChart chart = (BChart)charts.get();
      chart.updateAxes();
      chart.relayout();
    }

    // repaint
    getCanvas().relayout();
    repaint();
  }

  /*
   * Animate will fire a rebuild after the specified # of ticks when
   * build has been requested.
   */
  @Override
  public void animate()
  {
    // The superclass animation runs every tick, before any pending rebuild is handled.
    super.animate();

    // After rebuild sets the countdown to 1, the next tick lowers it to 0 and the tick after that
    // runs build, so several rebuild calls in between collapse into one build.
    if (buildRequired)
    {
      if (rebuildCountDown == 0)
      {
        buildRequired = false;
        build();
        relayout();
      }
      else
        rebuildCountDown--;
    }
  }

  public void rebuild()
  {
    buildRequired = true;
    // A countdown of 1 delays the build by one extra animation tick.
    rebuildCountDown = 1;
  }

  public synchronized void build()
  {
    // get my axis containers
    BAxisContainer leftAxes   = (BAxisContainer)getLeftAxes();
    BAxisContainer rightAxes  = (BAxisContainer)getRightAxes();
    BAxisContainer topAxes    = (BAxisContainer)getTopAxes();
    BAxisContainer bottomAxes = (BAxisContainer)getBottomAxes();
    // Emptying all four containers first means alreadyAdded only sees axes placed during this
    // pass.
    leftAxes.removeAllAxes();
    rightAxes.removeAllAxes();
    topAxes.removeAllAxes();
    bottomAxes.removeAllAxes();

    BChart[] charts = getCharts();
    for(int c = 0, chartCount = charts.length; c < chartCount; ++c)
    {
      // get dimensions the chart uses
      charts[c].updateAxes();
      boolean useX = charts[c].usesXAxis();
      boolean useY = charts[c].usesYAxis();

      // now add each chart spec
      ChartModel model = charts[c].getModel();
      for(int i = 0, specCount = model.getSpecCount(); i < specCount; ++i)
      {
        ChartSpec spec = model.getSpec(i);

        // assign default colors for each series
        this.assignColors(spec);

        // attempt to add the chart x and y axes to this chart pane
        BAxis xaxis = useX ? spec.getXAxis() : null;
        BAxis yaxis = useY ? spec.getYAxis() : null;
        // Distinct x axes fill bottom, then top, then bottom again: with three x axes, the bottom
        // container holds the first and third and the top holds the second.
        if (xaxis != null && !alreadyAdded(xaxis))
        {
          if (bottomAxes.getAxisCount() == 0)
            bottomAxes.addAxis(xaxis);
          else if (topAxes.getAxisCount() == 0)
            topAxes.addAxis(xaxis);
          else
            bottomAxes.addAxis(xaxis);
        }
        // The first distinct y axis goes on the left and every later one on the right.
        if (yaxis != null && !alreadyAdded(yaxis))
        {
          if (leftAxes.getAxisCount() == 0)
            leftAxes.addAxis(yaxis);
          else
            rightAxes.addAxis(yaxis);
        }
      }
    }

    // The canvas is built last, after every axis has its container.
    getCanvas().build();
  }

  /**
   * Predicate to see if we already have an axis in use.
   */
  private boolean alreadyAdded(BAxis axis)
  {
    // An axis shared by several specs or charts is placed only once, in whichever container took
    // it first.
    return
      ((BAxisContainer)getLeftAxes()).contains(axis) ||
      ((BAxisContainer)getBottomAxes()).contains(axis) ||
      ((BAxisContainer)getRightAxes()).contains(axis) ||
      ((BAxisContainer)getTopAxes()).contains(axis);
  }

  public BAxis findAxis(BAxis axis)
  {
    SlotCursor<Property> charts = getProperties();
    while(charts.next(BChart.class))
    {
      // Returns the first match in chart property order, or null when no chart model finds the
      // axis.
      BAxis found = ((BChart)charts.get()).getModel().findAxis(axis);
      if (found != null)
        return found;
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Layout/Paint
////////////////////////////////////////////////////////////////

  public synchronized void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    // Both stay 0 unless a pan control exists and a zoom is active, so the pan band takes no
    // height otherwise.
    double pch = 0;
    double pcw = 0;
    if (panControl != null && zoomed)
    {
      panPane.computePreferredSize();
      pch = panPane.getPreferredHeight();
      pcw = panPane.getPreferredWidth();
    }

    BChartHeader header        = getHeader();
    BChartCanvas canvas        = getCanvas();
    BAxisContainer leftAxes    = (BAxisContainer)getLeftAxes();
    BAxisContainer rightAxes   = (BAxisContainer)getRightAxes();
    BAxisContainer topAxes     = (BAxisContainer)getTopAxes();
    BAxisContainer bottomAxes  = (BAxisContainer)getBottomAxes();

    header.computePreferredSize();
    leftAxes.computePreferredSize();
    rightAxes.computePreferredSize();
    topAxes.computePreferredSize();
    bottomAxes.computePreferredSize();

    BChartLegend legend = getLegend();
    // Each side gets at least 5 units even when its container is empty.
    double lw = Math.max(5, leftAxes.getPreferredWidth());
    double rw = Math.max(5, rightAxes.getPreferredWidth());
    // The legend is measured at the plot width minus 16, matching the 8-unit inset on each side
    // used when it is placed.
    double legendHeight = legend.getPreferredHeight(w-(lw+rw)-16);

    // we have to make the bottom axes taller if we
    // need room for a legend.  For empty axes
    // add some extra space
    double bh = bottomAxes.getPreferredHeight() + legendHeight;
    // For example, bottom axes 30 high with a 40-high legend give a band of 78; empty bottom axes
    // and no legend still give a band of 8.
    if (legendHeight > 0) bh += 8;
    if (bottomAxes.getPreferredHeight() == 0) bh += 8;

    // The top band stacks the pan control, the header and the top axes, in that order.
    double th = pch + header.getPreferredHeight() + topAxes.getPreferredHeight();

    leftAxes.setBounds(0, 0, lw, h);
    // Side containers span the full pane height but are given the plot's vertical start and
    // length: with h 400, th 50 and bh 78, the range starts at 50 and runs 272.
    leftAxes.setRange(th, h - (th + bh));
    leftAxes.doLayout(leftAxes.getChildWidgets());

    rightAxes.setBounds(w-rw, 0, rw, h);
    rightAxes.setRange(th, h - (th + bh));
    rightAxes.doLayout(rightAxes.getChildWidgets());

    // Top and bottom containers span the full width, with their range starting after the left band
    // and running the plot width.
    topAxes.setBounds(0, header.getPreferredHeight(), w, topAxes.getPreferredHeight());
    topAxes.setRange(lw, w-(lw+rw));
    topAxes.doLayout(topAxes.getChildWidgets());

    bottomAxes.setBounds(0, h-bh, w, bottomAxes.getPreferredHeight());
    bottomAxes.setRange(lw, w-(lw+rw));
    bottomAxes.doLayout(bottomAxes.getChildWidgets());

    // 8 unit inset on each side of the legend
    legend.setBounds(lw + 8, h - legendHeight - 8, w - (lw+rw) - 16, legendHeight);

    if (panControl != null)
    {
      // The pan pane runs across the full width at the top, with height pch.
      panPane.setBounds(0, 0, w, pch);
      panPane.doLayout(panPane.getChildWidgets());
    }

    header.setBounds(lw + 8, 0+pch, w - (rw+lw)-16, header.getPreferredHeight());
    // The canvas takes the rectangle left between the bands: with w 600, lw 60 and rw 5, it is 535
    // wide starting at x 60.
    canvas.setBounds(lw, th, w - (rw+lw), h - (th + bh));

    SlotCursor<Property> c = getProperties();
    while(c.next(BChart.class))
    {
      BChart chart = (BChart)c.get();
      // Every chart gets exactly the canvas bounds, so charts and canvas share one coordinate
      // space.
      chart.setBounds(lw, th, w - (rw+lw), h - (th + bh));
    }
  }

  @Override
  public synchronized void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();

    // The background goes down first so every child paints over it.
    g.setBrush(getBackground());
    g.fillRect(0, 0, w, h);

    BChartCanvas canvas = getCanvas();
    // When layout leaves the canvas no area, a centered message is drawn and painting still goes
    // on with the children.
    if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0)
    {
      g.setBrush(BColor.black);
      g.setFont(font);
      String err = lex.getText("insufficientArea");
      // Centers the text: x is half of the pane width minus the text width, y is half of the pane
      // height minus the font height.
      g.drawString(err, (getWidth()-font.width(err))/2, (getHeight()-font.getHeight())/2);
    }

    // Children are drawn in this order, so later ones paint over earlier ones where they overlap.
    if (panControl != null)
      paintChild(g, panPane);

    paintChild(g, getHeader());
    paintChild(g, getLeftAxes());
    paintChild(g, getBottomAxes());
    paintChild(g, getRightAxes());
    paintChild(g, getTopAxes());
    paintChild(g, getCanvas());
    paintChild(g, getLegend());

    getBorder().paint(g, 1, 1, getWidth()-2, getHeight()-2);
  }

  private void assignColors(ChartSpec spec)
  {
    COLOR:
    {
      // For each series without a usable brush, the first default color not already used as a
      // solid color by any series is chosen; when all 12 defaults are taken, black is used. For
      // example, if one series holds the first default and another has none, the second gets the
      // second default.
      Series[] series = getAllSeries();
      for(int s = 0; s < series.length; ++s)
      {
        // if we already have an assignment, then nothing to do
        BBrush brush = series[s].getBrush();
        BColor color = null;
        // A non-null brush that is not the null brush counts as an assignment and is left
        // untouched.
        if (brush != null && !brush.isNull()) continue;

        // assign the next unused default color
        boolean dup = true;
        for(int c = 0; c < DEFAULT_COLORS.length; ++c)
        {
          // find default that doesn't match existing assigned color
          color = DEFAULT_COLORS[c];
          dup = false;
          for(int i = 0; i < series.length; ++i)
          {
            brush = series[i].getBrush();
            // Series without a brush are skipped, and only solid paints are compared, so gradient
            // or other paints never block a default color.
            if (brush == null) continue;
            BBrush.Paint p = brush.getPaint();
            if (p instanceof BBrush.Solid)
            {
              if (((BBrush.Solid)p).getColor().equals(color)) { dup = true; break; }
            }
          }
          if (dup) continue;
          break;
        }

        // finally just use black
        if (dup) color = BColor.black;

        // The chosen color is stored as a brush on the series itself, so later checks in this loop
        // see it.
        series[s].setBrush(color.toBrush());
      }
    }
  }

////////////////////////////////////////////////////////////////
// Export
////////////////////////////////////////////////////////////////

  public BITable<?> export()
  {
    BChart[] charts = getCharts();
    // Only the first chart's model is exported; with no charts the result is null.
    return charts.length == 0 ? null : charts[0].getModel().export();
  }

////////////////////////////////////////////////////////////////
// Event forwarders
////////////////////////////////////////////////////////////////

  @Override public void mousePressed(BMouseEvent evt) { controller.mousePressed(evt); }
  /**
   * The remaining mouse events are forwarded the same way, so the controller alone decides what a
   * mouse gesture does.
   */
  @Override public void mouseReleased(BMouseEvent evt) { controller.mouseReleased(evt); }
  @Override public void mouseEntered(BMouseEvent evt) { controller.mouseEntered(evt); }
  @Override public void mouseExited(BMouseEvent evt) { controller.mouseExited(evt); }
  @Override public void mouseMoved(BMouseEvent evt) { controller.mouseMoved(evt); }
  @Override public void mouseDragged(BMouseEvent evt) { controller.mouseDragged(evt); }
  @Override public void mouseWheel(BMouseEvent evt) { controller.mouseWheel(evt); }
  @Override public void mousePulsed(BMouseEvent evt) { controller.mousePulsed(evt); }
  @Override public void mouseHover(BMouseEvent evt) { controller.mouseHover(evt); }

////////////////////////////////////////////////////////////////
// Event handlers
////////////////////////////////////////////////////////////////

  public void added(Property prop, Context cx)
  {
    // Properties added before the pane runs are ignored here; started calls build once it runs.
    if (!isRunning()) return;

    // if we added a new chart property at runtime,
    // then rebuild with the new chart
    if (prop.getType().is(BChart.TYPE))
    {
      // Lays out right away instead of waiting for the animate-driven rebuild; doLayout never
      // reads its argument, so null is enough.
      build();
      doLayout(null);
    }
  }

  /**
   * Only bound chart models are synced; other models are left unchanged.
   */
  public void prepare()
  {
    // Sync the bindings of bound chart models
    // so their axes can reset the min and max.
    BChart[] charts = getCharts();
    for(int c = 0; c < charts.length; ++c)
    {
      ChartModel model = charts[c].getModel();
      if (model instanceof BoundChartModel)
        ((BoundChartModel)model).doSyncBindings();
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private int rebuildCountDown = 0;
  /**
   * Set by rebuild and cleared by animate just before the delayed build runs.
   */
  private boolean buildRequired = false;
  /**
   * Each entry is one successful zoomIn; the last element is the newest zoom level.
   */
  private ArrayList<ZoomSpec> zoomStack = new ArrayList<ZoomSpec>();
  /**
   * Stays null when the environment has a mouse, and doLayout and paint then skip the pan pane.
   */
  private BDockedPanControl panControl = null;
  private BBorderPane panPane;
  /**
   * Toggled only by the show and hide pan control actions; it decides whether doLayout reserves
   * height for the pan pane.
   */
  private boolean zoomed = false;
  private Context context;
  private ChartController controller;
  /**
   * The font is built from the lexicon's text and is used only for the insufficient-area message
   * in paint.
   */
  private static Lexicon lex = Lexicon.make("chart");
  private static BFont font = BFont.make(lex.getText("chart.pane.font"));

  /** Default series colors
   */
  public static final BColor[] DEFAULT_COLORS =
  {
    BColor.make(0x3B3EC5),
    BColor.make(0xB43030),
    BColor.make(0x2AA22A),
    BColor.make(0x9078B4),
    BColor.make(0xD3962D),
    BColor.make(0x4BACC6),
    BColor.make(0x9DBB61),
    BColor.make(0x456287),
    BColor.make(0x800000),
    BColor.make(0x388194),
    BColor.make(0x604C78),
    BColor.make(0x000080)
  };
}
