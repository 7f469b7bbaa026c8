/*
 * Paints each spec's series as a filled step-shaped area. The polygon starts at the bottom-left
 * corner, steps horizontally and then vertically to each visible point, and closes at the
 * bottom-right corner. Hidden rows and rows flagged as a start drop the outline to the bottom
 * edge, so gaps appear as breaks in the area. Each polygon is filled with a gradient of the series
 * brush and outlined in black.
 */
package javax.baja.chart;

import com.tridium.chart.ChartUtil;

import java.util.ArrayList;

import javax.baja.gx.BColor;
import javax.baja.gx.BPen;
import javax.baja.gx.BPolygonGeom;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discrete area chart.
 *
 */
public class BDiscreteAreaChart extends BChart
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscreteAreaChart.class);

  public BDiscreteAreaChart() {}
  public BDiscreteAreaChart(ChartModel model) { super(model); }

  /**
   * Specify the index for this chart of n count.
   */
  public void setStartIndex(int index, int offset)
  {
    startIndex = index;
    discreteCount = offset;
  }

  public void doPaint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    // Column 0 supplies x values and column 1 supplies y values.
    int xcol = 0;
    int ycol = 1;

    ChartModel model = getModel();
    int specCount = model.getSpecCount();
    for(int i = 0, discreteIndex = startIndex; i < specCount; i++)
    {
      ChartSpec spec = model.getSpec(i);
      BAxis xaxis = spec.getXAxis();
      BAxis yaxis = spec.getYAxis();

      Series series = spec.getSeries();

      BPen pen = series.getPen();
      if (pen == null) pen = defaultPen;
      g.setPen(pen);

      int rowCount = series.getRowCount();
      ArrayList<Double> x = new ArrayList<Double>();
      ArrayList<Double> y = new ArrayList<Double>();
      double lastX = 0;
      // lastY starts at the bottom edge, so the first step rises from h.
      double lastY = h;
      boolean lastHidden = false;

      //points to move curve to (0,h)
      x.add(new Double(0));
      y.add(new Double(h));

      for(int row = 0; row < rowCount; row++)
      {
        int trendFlags = series.getTrendFlags(row);
        if (TrendFlags.isHidden(trendFlags))
        {
          lastHidden = true;
          continue;
        }

        //compute x,y in display space
        double newX = xaxis.toDisplaySpace(series.getValue(row, xcol));
        double newY = yaxis.toDisplaySpace(series.getValue(row, ycol));

        //determine if we need to move to start a new curve
        if (lastHidden || TrendFlags.isStart(trendFlags))
        {
          // After a gap or a start flag, the outline drops to the bottom at the previous x and
          // then runs along the bottom to the new x. For example, last point (50, 20) and new x 80
          // add (50, h) and (80, h).
          x.add(new Double(lastX));
          y.add(new Double(h));

          x.add(new Double(newX));
          y.add(new Double(h));
        }
        // Each point adds two vertices: one horizontal at the old y, then one vertical to the new
        // y. For example, lastY 30 and new point (60, 10) add (60, 30) and (60, 10).
        x.add(new Double(newX));
        y.add(new Double(lastY));

        x.add(new Double(newX));
        y.add(new Double(newY));

        lastX = newX;
        lastY = newY;
        lastHidden = false;
      }

      //points to close curve (w,h)
      x.add(new Double(w));
      y.add(new Double(h));

      // Unboxes the collected coordinates into the parallel arrays that BPolygonGeom.make takes.
      double[] px = new double[x.size()];
      double[] py = new double[y.size()];
      for(int j = 0; j < px.length; j++)
      {
        px[j] = x.get(j).doubleValue();
        py[j] = y.get(j).doubleValue();
      }
      BPolygonGeom poly = BPolygonGeom.make(px,py);
      // Fills the area first and strokes the black outline afterwards, so the edge stays visible
      // over the gradient.
      g.setBrush(ChartUtil.makeGradient(series.getBrush()));
      g.fill(poly);

      g.setBrush(BColor.black.toBrush());
      g.stroke(poly);
    }
  }

  /**
   * One-pixel pen, shared by all instances, used when a series has no pen.
   */
  static BPen defaultPen = BPen.make(1.0);

  private int startIndex = 0;
  private int discreteCount = 1;
}
