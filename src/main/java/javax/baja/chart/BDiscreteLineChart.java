/*
 * Paints each spec's series as a stepped line. From each visible point it draws a horizontal
 * segment at the previous y, then a vertical one to the new y. Hidden rows and start-flagged rows
 * break the line. setStartIndex supplies this series' position and the total series count, which
 * shift each series by a small offset so overlapping discrete lines stay side by side. The
 * graphics state is restored in a finally block.
 */
package javax.baja.chart;

import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discrete line chart.
 *
 */
public class BDiscreteLineChart extends BChart
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscreteLineChart.class);

  public BDiscreteLineChart() {}
  public BDiscreteLineChart(ChartModel model) { super(model); }

  /**
   * Specify the index for this chart of n count.
   */
  public void setStartIndex(int index, int of)
  {
    startIndex = index;
    discreteCount = of;
  }

  public void doPaint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    int xcol = 0;
    int ycol = 1;

    g.push();

    try
    {
      ChartModel model = getModel();
      int specCount = model.getSpecCount();
      for(int i = 0, discreteIndex = startIndex; i < specCount; i++)
      {
        ChartSpec spec = model.getSpec(i);
        BAxis xaxis = spec.getXAxis();
        BAxis yaxis = spec.getYAxis();

        Series series = spec.getSeries();
        g.setBrush(series.getBrush());

        BPen pen = series.getPen();
        if (pen == null) pen = defaultPen;
        g.setPen(pen);

        int rowCount = series.getRowCount();
        boolean lastHidden = false;

        // discreteCount / 2 is integer division, and discreteIndex advances once per spec. For
        // example, with 3 series and a 1-pixel pen, the offsets are -2 + index * 2, giving -2, 0
        // and 2.
        double offset = -((discreteCount / 2) * (pen.getWidth() + 1.0d)) + (discreteIndex++ * (pen.getWidth() + 1));
        for(int row = 0; row < rowCount; row++)
        {
          int trendFlags = series.getTrendFlags(row);
          if (TrendFlags.isHidden(trendFlags))
          {
            lastHidden = true;
            continue;
          }

          //compute x,y in display space
          double x = xaxis.toDisplaySpace(series.getValue(row, xcol));
          double y = yaxis.toDisplaySpace(series.getValue(row, ycol));

          //apply series offset
          if (row != 0) x += offset;
          y += offset;

          //determine if we need to move to start a new curve
          if (row != 0 && !lastHidden && !TrendFlags.isStart(trendFlags))
          {
            // Drawn only for a row after the first, not after a hidden row and not flagged as a
            // start, so row 0 of each series never links to the end of the previous series.
            g.strokeLine(lastX,lastY,x,lastY);  //from last point to x,lastY
            g.strokeLine(x,lastY,x,y);          //from x,lastY to x,y
          }

          lastHidden = false;
          lastX = x;
          lastY = y;
        }
      }
    }
    finally
    {
      g.pop();
    }

  }

  /**
   * One-pixel pen used when a series has no pen.
   */
  private BPen defaultPen = BPen.make(1.0);

  private int startIndex = 0;
  private int discreteCount = 1;

  /**
   * Carry the previous shifted point from one row to the next.
   */
  private double lastX;
  private double lastY;
}
