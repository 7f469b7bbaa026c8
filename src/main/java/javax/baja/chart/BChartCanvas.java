package javax.baja.chart;

import com.tridium.chart.BPanControl;
import com.tridium.gx.GxEnv;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.AwtGraphics;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.units.BUnit;

/**
 * BChartCanvas is the widget that paints the {@link javax.baja.chart.BChart BChart}
 * widgets of its {@link javax.baja.chart.BChartPane BChartPane}, along with
 * gridlines, the selection, the point detail and the pan control.
 */
public class BChartCanvas extends BWidget
{
/*+ ------------ BEGIN NIAGARA GENERATED CODE ------------ +*/

//region Property "fill"

  /**
   * Slot for the {@code fill} property.
   * @see #getFill
   * @see #setFill
   */
  public static final Property fill = newProperty(0, BColor.make("#fff").toBrush(), null);
  
  /**
   * Get the {@code fill} property.
   * @see #fill
   */
  public BBrush getFill() { return (BBrush)get(fill); }
  
  /**
   * Set the {@code fill} property.
   * @see #fill
   */
  public void setFill(BBrush v) { set(fill, v, null); }

//endregion Property "fill"

//region Property "borderStroke"

  /**
   * Slot for the {@code borderStroke} property.
   * @see #getBorderStroke
   * @see #setBorderStroke
   */
  public static final Property borderStroke = newProperty(0, BColor.black.toBrush(), null);
  
  /**
   * Get the {@code borderStroke} property.
   * @see #borderStroke
   */
  public BBrush getBorderStroke() { return (BBrush)get(borderStroke); }
  
  /**
   * Set the {@code borderStroke} property.
   * @see #borderStroke
   */
  public void setBorderStroke(BBrush v) { set(borderStroke, v, null); }

//endregion Property "borderStroke"

//region Property "borderPen"

  /**
   * Slot for the {@code borderPen} property.
   * @see #getBorderPen
   * @see #setBorderPen
   */
  public static final Property borderPen = newProperty(0, BPen.DEFAULT, null);
  
  /**
   * Get the {@code borderPen} property.
   * @see #borderPen
   */
  public BPen getBorderPen() { return (BPen)get(borderPen); }
  
  /**
   * Set the {@code borderPen} property.
   * @see #borderPen
   */
  public void setBorderPen(BPen v) { set(borderPen, v, null); }

//endregion Property "borderPen"

//region Property "showHorizontalGridLines"

  /**
   * Slot for the {@code showHorizontalGridLines} property.
   * @see #getShowHorizontalGridLines
   * @see #setShowHorizontalGridLines
   */
  public static final Property showHorizontalGridLines = newProperty(0, false, null);
  
  /**
   * Get the {@code showHorizontalGridLines} property.
   * @see #showHorizontalGridLines
   */
  public boolean getShowHorizontalGridLines() { return getBoolean(showHorizontalGridLines); }
  
  /**
   * Set the {@code showHorizontalGridLines} property.
   * @see #showHorizontalGridLines
   */
  public void setShowHorizontalGridLines(boolean v) { setBoolean(showHorizontalGridLines, v, null); }

//endregion Property "showHorizontalGridLines"

//region Property "showVerticalGridLines"

  /**
   * Slot for the {@code showVerticalGridLines} property.
   * @see #getShowVerticalGridLines
   * @see #setShowVerticalGridLines
   */
  public static final Property showVerticalGridLines = newProperty(0, false, null);
  
  /**
   * Get the {@code showVerticalGridLines} property.
   * @see #showVerticalGridLines
   */
  public boolean getShowVerticalGridLines() { return getBoolean(showVerticalGridLines); }
  
  /**
   * Set the {@code showVerticalGridLines} property.
   * @see #showVerticalGridLines
   */
  public void setShowVerticalGridLines(boolean v) { setBoolean(showVerticalGridLines, v, null); }

//endregion Property "showVerticalGridLines"

//region Property "gridStroke"

  /**
   * Slot for the {@code gridStroke} property.
   * @see #getGridStroke
   * @see #setGridStroke
   */
  public static final Property gridStroke = newProperty(0, BColor.make("#d9deef").toBrush(), null);
  
  /**
   * Get the {@code gridStroke} property.
   * @see #gridStroke
   */
  public BBrush getGridStroke() { return (BBrush)get(gridStroke); }
  
  /**
   * Set the {@code gridStroke} property.
   * @see #gridStroke
   */
  public void setGridStroke(BBrush v) { set(gridStroke, v, null); }

//endregion Property "gridStroke"

//region Property "gridPen"

  /**
   * Slot for the {@code gridPen} property.
   * @see #getGridPen
   * @see #setGridPen
   */
  public static final Property gridPen = newProperty(0, BPen.DEFAULT, null);
  
  /**
   * Get the {@code gridPen} property.
   * @see #gridPen
   */
  public BPen getGridPen() { return (BPen)get(gridPen); }
  
  /**
   * Set the {@code gridPen} property.
   * @see #gridPen
   */
  public void setGridPen(BPen v) { set(gridPen, v, null); }

//endregion Property "gridPen"

//region Action "showPanControl"

  /**
   * Slot for the {@code showPanControl} action.
   * @see #showPanControl()
   */
  public static final Action showPanControl = newAction(0, null);
  
  /**
   * Invoke the {@code showPanControl} action.
   * @see #showPanControl
   */
  public void showPanControl() { invoke(showPanControl, null, null); }

//endregion Action "showPanControl"

//region Action "hidePanControl"

  /**
   * Slot for the {@code hidePanControl} action.
   * @see #hidePanControl()
   */
  public static final Action hidePanControl = newAction(0, null);
  
  /**
   * Invoke the {@code hidePanControl} action.
   * @see #hidePanControl
   */
  public void hidePanControl() { invoke(hidePanControl, null, null); }

//endregion Action "hidePanControl"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartCanvas.class);

//endregion Type

/*+ ------------ END NIAGARA GENERATED CODE ------------ +*/

  @Override
  public void started()
  {
    // link the pane's pan requests to our pan control actions

    if (UiEnv.get().hasMouse())
    {
      linkTo(getPane(), BChartPane.showPanRequested, showPanControl);
      linkTo(getPane(), BChartPane.hidePanRequested, hidePanControl);
    }
  }

  public BChartPane getPane()
  {
    BComplex p = getParent();
    if (p instanceof BChartPane)
    {
      return (BChartPane)p;
    }
    return null;
  }

  void build()
  {
    // Since we draw into a buffer, force a re-copy into the buffer.

    repaintChart = true;

    // Build the axis grid info
    updateGridAxes();
  }

  /**
   * Find the first available axes for horizontal and
   * vertical gridlines.
   */
  public void updateGridAxes()
  {
    BChartPane pane = getPane();
    if (pane == null)
    {
      return;
    }
    boolean doHGrid = getShowHorizontalGridLines();
    boolean doVGrid = getShowVerticalGridLines();
    boolean hDone = !doHGrid;
    boolean vDone = !doVGrid;
    hGridAxis = null;
    vGridAxis = null;
    if (doHGrid || doVGrid)
    {
      BChart[] charts = getPane().getCharts();
      for (int i = 0; i < charts.length; i++)
      {
        ChartModel model = charts[i].getModel();
        int specCount = model.getSpecCount();
        for (int j = 0; j < specCount; j++)
        {
          ChartSpec spec = model.getSpec(j);
          BAxis axis0 = spec.getXAxis();
          BAxis axis1 = spec.getYAxis();
          if (doHGrid && hGridAxis == null)
          {
            if ((axis0 != null) && (axis0.getDimension() == BAxisDimension.y))
            {
              hGridAxis = axis0;
              hDone = true;
            }
            else if ((axis1 != null) && (axis1.getDimension() == BAxisDimension.y))
            {
              hGridAxis = axis1;
              hDone = true;
            }
          }
          if (doVGrid && vGridAxis == null)
          {
            if ((axis0 != null) && (axis0.getDimension() == BAxisDimension.x))
            {
              vGridAxis = axis0;
              vDone = true;
            }
            else if ((axis1 != null) && (axis1.getDimension() == BAxisDimension.x))
            {
              vGridAxis = axis1;
              vDone = true;
            }
          }
          if (hDone && vDone)
          {
            return;
          }
        }
      }
    }
  }

  public void doLayout(BWidget[] kids)
  {
    repaintChart = true;

    double w = getWidth();
    double h = getHeight();

    if (GxEnv.get() instanceof AwtEnv)
    {
      // If the chartBuffer is non-null, check to see if it needs reuse.
      if (chartBuffer == null)
      {
        // create the buffer
        chartBuffer = BImage.make(Math.max(w, 1), Math.max(h, 1));
      }
      else if ((chartBuffer.getWidth() != w) || (chartBuffer.getHeight() != h))
      {
        // free the buffer
        chartBuffer.dispose();
        // create the buffer
        chartBuffer = BImage.make(Math.max(w, 1), Math.max(h, 1));
      }
    }

    if (zoomed)
    {
      panControl.computePreferredSize();
      panControl.setBounds(w - panControl.getPreferredWidth() - 5,
        5,
        panControl.getPreferredWidth(),
        panControl.getPreferredHeight());
    }
    else if (panControl != null)
    {
      panControl.setBounds(0, 0, 0, 0);
    }

    int count = 0;

    // count the total number of active series
    SlotCursor<Property> charts = getParent().getProperties();
    while (charts.next(BDiscreteLineChart.class))
    {
      count += ((BChart)charts.get()).getModel().getSpecCount();
    }

    if (count == 0)
    {
      return;
    }

    // determine the start index of each chart's specs
    int index = 0;
    charts = getParent().getProperties();
    while (charts.next(BDiscreteLineChart.class))
    {
      BDiscreteLineChart chart = (BDiscreteLineChart)charts.get();
      int specs = chart.getModel().getSpecCount();

      chart.setStartIndex(index, count);

      index += specs;
    }
  }

  public void paint(Graphics g)
  {
    // Determine if we're drawing into a non-AWT surface.
    // If so then draw directly into it. If not, then cache the graphics
    // into a buffer and use that instead.
    boolean noBuffer = !(g instanceof AwtGraphics);

    double w = getWidth();
    double h = getHeight();

    Graphics cg = noBuffer ? g : null;
    if(cg == g || repaintChart)
    {
      if (cg == null)
      {
        // without a buffer we use the graphics context provided
        if (noBuffer)
          cg = g;
        else
        {
          // If necessary, free up the old resources
          resetBuffer();
          cg = chartBuffer.getGraphics();
          cg.useAntiAliasing(true);
        }
      }

      try
      {
        // clear area
        cg.setBrush(getFill());
        cg.fillRect(0, 0, getWidth(), getHeight());

        // If there are gridlines, paint them before the charts
        if (hGridAxis != null)
        {
          cg.setBrush(getGridStroke());
          cg.setPen(getGridPen());

          Object[] ticks = hGridAxis.getTickValues();
          if (ticks != null)
          {
            for (int t = 0; t < ticks.length; t++)
            {
              double y = hGridAxis.toDisplaySpace(ticks[t]);
              cg.strokeLine(0, y, w, y);
            }
          }
        }
        if (vGridAxis != null)
        {
          cg.setBrush(getGridStroke());
          cg.setPen(getGridPen());

          Object[] ticks = vGridAxis.getTickValues();
          if (ticks != null)
          {
            for (int t = 0; t < ticks.length; t++)
            {
              double x = vGridAxis.toDisplaySpace(ticks[t]);
              cg.strokeLine(x, 0, x, h);
            }
          }
        }

        // Paint the charts
        SlotCursor<Property> c = getPane().getProperties();
        while (c.next(BChart.class))
        {
          ((BWidget)c.get()).paint(cg);
        }
      }
      finally
      {
        // Flag the chart as painted
        repaintChart = false;

        if (cg != g)
        {
          cg.dispose();
        }
      }
    }

    // Paint the chart buffer
    if (cg != g)
    {
      g.drawImage(chartBuffer, 0, 0);
    }

    // paint the selection
    if (selection != null)
    {
      g.setBrush(selBrush);
      g.fill(selection);
    }

    // Border
    g.setBrush(getBorderStroke());
    g.setPen(getBorderPen());
    g.strokeRect(0, 0, w-1, h-1);

    // paint children
    paintChildren(g);

    // paint point detail
    ChartController c = getPane().getController();
    if (c.getTraceX() != -1)
    {
      paintPointDetail(g);
    }
  }

  private void resetBuffer()
  {
    final double w = getWidth();
    final double h = getHeight();

    if (chartBuffer != null)
    {
      // Clean up old buffer
      chartBuffer.dispose();
      // Set to null, just in case
      chartBuffer = null;
    }

    chartBuffer = BImage.make(Math.max(w, 1), Math.max(h, 1));
  }

  /**
   * Paint point detail pop-up
   */
  private void paintPointDetail(Graphics g)
  {
    ChartController c = getPane().getController();
    final double mx = c.getTraceX();
    final double my = c.getTraceY();

    // find intersecting points
    BFont font = Theme.widget().getTextFont();
    ArrayList<String> lines = new ArrayList<>();
    double dw = 0;
    double w  = getWidth();

    BChart[] charts = getPane().getCharts();
    for (int i = 0; i < charts.length; i++)
    {
      ChartModel model = charts[i].getModel();
      for (int j = 0; j < model.getSpecCount(); j++)
      {
        ChartSpec spec = model.getSpec(j);

        // convert the trace location to values on the spec's axes

        final BAxis xaxis = spec.getXAxis();
        final BAxis yaxis = spec.getYAxis();

        if ((xaxis == null) || (yaxis == null))
        {
          continue;
        }

        final Object xValue = xaxis.fromDisplaySpace(mx);
        final Object yValue = yaxis.fromDisplaySpace(my);

        StringBuffer sb = new StringBuffer(xaxis.valueToString(xValue));
        sb.append(", ");
        BUnit unit = (BUnit)yaxis.getFacets().getFacet("units");
        if ((unit != null) && unit.getIsPrefix())
        {
          sb.append(yaxis.getUnitLabel() + yaxis.valueToString(yValue));
        }
        else
        {
          sb.append(yaxis.valueToString(yValue) + " " + yaxis.getUnitLabel());
        }

        String s = sb.toString();
        if (!lines.contains(s))
        {
          dw = Math.max(dw, font.width(s));
          lines.add(s);
        }
      }
    }

    if (lines.size() == 0)
    {
      return;
    }

    dw += 10.0;

    // initial box location at upper right
    double dh = lines.size() * font.getHeight() + 10;
    double dx = mx;
    double dy = my - dh - 5;

    // adjust as necessary
    if (dy < 0)
    {
      dy = my + 24;
    }
    if (dx + dw > w)
    {
      dx = mx - dw;
    }

    // paint the box
    g.setBrush(Theme.widget().getWindowBackground());
    g.fillRect(dx, dy, dw, dh);

    g.setBrush(BColor.black);
    g.strokeRect(dx, dy, dw, dh);

    // paint text
    g.setFont(font);
    for (int i = 0; i < lines.size(); i++)
    {
      String s = lines.get(i);
      double bx = dx + 5;
      double by = dy + i * font.getHeight() + 5;

      by += (font.getHeight() - 10) / 2;

      double tx = dx + 5;
      double ty = dy + i * font.getHeight() + 5 + font.getAscent();

      g.setBrush(BColor.black);
      g.drawString(s, tx, ty);
    }
  }

  ////////////////////////////////////////////////
  // Selection
  ////////////////////////////////////////////////

  public void select(double x, double y, double w, double h)
  {
    if (selection == null)
    {
      selection = new RectGeom(x, y, w, h);
    }
    else
    {
      selection.set(x, y, w, h);
    }

    repaint();
  }

  public void selectHorizontal(double x1, double x2)
  {
    if (x1 < x2)
    {
      select(x1, 0, x2 - x1, getHeight());
    }
    else
    {
      select(x2, 0, x1 - x2, getHeight());
    }
  }

  public void selectVertical(double y1, double y2)
  {
    if (y1 < y2)
    {
      select(0, y1, getWidth(), y2 - y1);
    }
    else
    {
      select(0, y2, getWidth(), y1 - y2);
    }
  }

  public void clearSelection()
  {
    selection = null;

    repaint();
  }

  ////////////////////////////////////////////////
  // PanControl
  ////////////////////////////////////////////////

  public void setZoomed(boolean zoomed)
  {
    if (panControl == null)
    {
      panControl = new BPanControl(getPane());
      add("panner", panControl);
    }
    panControl.updateActionStates();

    // check for change
    if (this.zoomed == zoomed)
    {
      return;
    }

    // force a redraw
    repaintChart = true;
    this.zoomed = zoomed;

    // update visible state
    relayout();
    repaint();
  }

  public boolean isZoomed()
  {
    return zoomed;
  }

  public void doShowPanControl()
  {
    setZoomed(true);
  }

  public void doHidePanControl()
  {
    setZoomed(false);
  }

  ////////////////////////////////////////////////
  // Events
  ////////////////////////////////////////////////

  public boolean isFocusTraversable()
  {
    return true;
  }

  public void mousePressed(BMouseEvent evt)
  {
    requestFocus();

    getPane().getController().mousePressed(evt);
  }

  public void mouseReleased(BMouseEvent evt)
  {
    getPane().getController().mouseReleased(evt);
  }

  public void mouseEntered(BMouseEvent evt)
  {
    getPane().getController().mouseEntered(evt);
  }

  public void mouseExited(BMouseEvent evt)
  {
    getPane().getController().mouseExited(evt);
  }

  public void mouseMoved(BMouseEvent evt)
  {
    getPane().getController().mouseMoved(evt);
  }

  public void mouseDragged(BMouseEvent evt)
  {
    getPane().getController().mouseDragged(evt);
  }

  public void mouseWheel(BMouseEvent evt)
  {
    getPane().getController().mouseWheel(evt);
  }

  public void mousePulsed(BMouseEvent evt)
  {
    getPane().getController().mousePulsed(evt);
  }

  public void mouseHover(BMouseEvent evt)
  {
    getPane().getController().mouseHover(evt);
  }

  public void keyPressed(BKeyEvent e)
  {
    getPane().getController().keyPressed(e);
  }

  public void keyReleased(BKeyEvent e)
  {
    getPane().getController().keyReleased(e);
  }

  public void keyTyped(BKeyEvent e)
  {
    getPane().getController().keyTyped(e);
  }

  private BBrush selBrush = BBrush.makeInverse(BColor.black);
  private RectGeom selection;

  private BPanControl panControl;
  private boolean zoomed = false;

  private BAxis hGridAxis;
  private BAxis vGridAxis;

  private BImage chartBuffer;

  boolean repaintChart = true;
}
