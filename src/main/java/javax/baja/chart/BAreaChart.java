/*
 * Paints each chart spec's series as a filled polygon between its points and the baseline at the
 * chart height h, using the spec's x and y axes to turn column 0 and column 1 values into display
 * coordinates.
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
 * BAreaChart renders a collection of Series
 * according to a ChartModel as filled areas under each series.
 */
public class BAreaChart 
  extends BChart 
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAreaChart.class);

///////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////
  
  public BAreaChart() {}   
  public BAreaChart(ChartModel m) { super(m); }   

///////////////////////////////////////////////////////////
// Rendering
///////////////////////////////////////////////////////////

  public void doPaint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();

    int xcol = 0;
    int ycol = 1;

    ChartModel model = getModel();
    int specCount = model.getSpecCount();
    for (int i = 0; i < specCount; i++)
    {
      ChartSpec spec = model.getSpec(i);

      BAxis xaxis = spec.getXAxis();
      BAxis yaxis = spec.getYAxis();
      Series series = spec.getSeries();
      int rowCount = series.getRowCount();

      // nothing to fill for an empty series
      if (rowCount == 0)
        continue;

      // x and y hold matching polygon vertices; the outline starts on the baseline below the first
      // row's x.
      ArrayList<Double> x = new ArrayList<Double>();
      ArrayList<Double> y = new ArrayList<Double>();

      double lastX = 0;
      double lastY = 0;
      boolean lastHidden = false;

      double firstX = xaxis.toDisplaySpace(series.getValue(0, xcol));
      x.add(new Double(firstX));
      y.add(new Double(h));

      // build the polygon outline, dropping to the baseline around gaps
      for (int row = 0; row < rowCount; row++)
      {
        int trendFlags = series.getTrendFlags(row);
        if (TrendFlags.isHidden(trendFlags))
        {
          lastHidden = true;
        }
        else
        {
          // After a hidden run, or at a row flagged as a start, the outline drops to the baseline
          // at the previous x and rises again at the new x. Example: A visible, B hidden, C
          // visible give (xA,h), (xA,yA), (xA,h), (xC,h), (xC,yC), then the closing (xC,h).
          if (lastHidden || TrendFlags.isStart(trendFlags))
          {
            x.add(new Double(lastX));
            y.add(new Double(h));
          }   

          lastX = xaxis.toDisplaySpace(
            series.getValue(row, xcol));
          lastY = yaxis.toDisplaySpace(
            series.getValue(row, ycol));
          
          if (lastHidden || TrendFlags.isStart(trendFlags))
          {
            x.add(new Double(lastX));
            y.add(new Double(h));
          }   

          x.add(new Double(lastX));
          y.add(new Double(lastY));

          lastHidden = false;
        }                      
      }

      // Closing on the baseline at the last row's x, whether or not that row was hidden, completes
      // the area.
      double finalX = xaxis.toDisplaySpace(
        series.getValue(series.getRowCount() - 1, xcol));
      x.add(new Double(finalX));
      y.add(new Double(h));


      double[] px = new double[x.size()];
      double[] py = new double[y.size()];

      for (int j = 0; j < px.length; j++)
      {
        px[j] = x.get(j).doubleValue();
        py[j] = y.get(j).doubleValue();
      }

      BPolygonGeom poly = BPolygonGeom.make(px, py);

      // The fill is a gradient made from the series brush, and the outline is stroked with the
      // series pen, or with a default pen of width 1.0 when the series has none.
      g.setBrush(ChartUtil.makeGradient(series.getBrush()));
      g.fill(poly);

      BPen pen = series.getPen();
      if (pen == null)
        pen = defaultPen;
      g.setPen(pen);
      g.setBrush(BColor.black.toBrush());
      g.stroke(poly);
    }
  }
  
///////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////
  static BPen defaultPen = BPen.make(1.0);
  
}
