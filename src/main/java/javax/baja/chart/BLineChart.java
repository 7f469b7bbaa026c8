package javax.baja.chart;

import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLineChart extends BChart
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLineChart.class);

  public BLineChart()
  {
  }

  public BLineChart(ChartModel model)
  {
    super(model);
  }

  public synchronized void doPaint(Graphics g)
  {
    final int xcol = 0;
    final int ycol = 1;

    g.push();
    try
    {
      final ChartModel model = getModel();
      for (int i = 0, specCount = model.getSpecCount(); i < specCount; i++)
      {
        ChartSpec spec = model.getSpec(i);
        final BAxis xaxis = spec.getXAxis();
        final BAxis yaxis = spec.getYAxis();
        final Series series = spec.getSeries();

        g.setBrush(series.getBrush());

        final boolean interpolateTail = interpolateTail(series);
        final boolean isTime = xaxis.getValueType().is(BAbsTime.TYPE);
        double nextX = Double.NaN, nextY = Double.NaN;
        double lastX = Double.NaN, lastY = Double.NaN;
        BPen pen = series.getPen();
        if (pen == null) pen = defaultPen;
        g.setPen(pen);
        boolean lastHidden = false;
        new_segment: for (int row = 0, rowCount = series.getRowCount(); row < rowCount; row++)
        {

          int trendFlags = series.getTrendFlags(row);

          if (TrendFlags.isHidden(trendFlags))
          {
            // no line is drawn into the point that follows a hidden one
            lastHidden = true;
            continue new_segment;
          }

          double x, y;
          if (!Double.isNaN(nextX) && !Double.isNaN(nextY))
          {
            x = nextX;
            y = nextY;
            nextX = Double.NaN; // point currently under consideration
            nextY = Double.NaN;
          }
          else
          {
            Object xval = series.getValue(row, xcol);
            Object yval = series.getValue(row, ycol);

            if ((xval == null) || (yval == null))
            {
              continue new_segment;
            }

            x = xaxis.toDisplaySpace(xval);
            y = yaxis.toDisplaySpace(yval);
          }

          // this algorithm assumes each segment is composed of sample[0] ... sample [n-1],
          // where sample[0] and sample[n-1] are designated by TrendFlags as START and
          // END (positionally they are not necessarily first and last).  but, there is a
          // special condition to consider: within a single segment designated by START to
          // END flags, a consecutive collection of data points may exist in which every
          // three consecutive points are co-linear.

          // REVIEW Use TrendFlags.isStartOfCrit/EndOfCrit?

          if (lastHidden)
          {
            lastHidden = false;
          }
          else
          {
            //  while !(N is END)
            //    if current is co-linear to previous and next
            //      next = next
            //    else
            //      plot line to next

            if ((row > 0) && !Double.isNaN(lastY) && !Double.isNaN(lastX) && !TrendFlags.isStart(trendFlags))
            {
              for (int nextRow = row + 1; nextRow < rowCount; nextRow++) // while !(N is END)
              {
                int nexttrendFlags = series.getTrendFlags(nextRow);

                // REVIEW Use TrendFlags.isStartOfCrit/EndOfCrit?
                if (TrendFlags.isHidden(nexttrendFlags) || TrendFlags.isStart(nexttrendFlags))
                {
                  break;
                }

                Object nextxval = series.getValue(nextRow, xcol);
                Object nextyval = series.getValue(nextRow, ycol);

                if ((nextxval == null) || (nextyval == null))
                {
                  break;
                }

                nextX = xaxis.toDisplaySpace(nextxval);
                nextY = yaxis.toDisplaySpace(nextyval);

                if (!(((x - lastX != 0) && (y - lastY) != 0 &&
                       (Math.abs(((y - lastY) / (x - lastX) * (nextX - x) + y) - nextY) < 2) &&
                       (Math.abs(((x - lastX) / (y - lastY) * (nextY - y) + x) - nextX)  < 2)) ||
                      ((((int)(x - lastX) == 0) && ((int)(lastX - nextX) == 0) && (signum(y - lastY) == signum(nextY - y))) ||
                       (((int)(y - lastY) == 0) && ((int)(lastY  - nextY) == 0) && (signum(x - lastX) == signum(nextX - x))) ||
                       (((int)(x - lastX) == 0) && ((int)(y - lastY) == 0)))))
                {
                  break;
                }

                x = nextX;
                y = nextY;
                row++;
                nextX = Double.NaN; // point currently under consideration
                nextY = Double.NaN;
              }
            }
            if ((row != 0) && !TrendFlags.isStart(trendFlags)) // REVIEW Use TrendFlags.isStartOfCrit/EndOfCrit?
            {
              g.strokeLine(lastX, lastY, x, y);
            }
          }

          lastX = x;
          lastY = y;

        }

        if (interpolateTail && isTime && !Double.isNaN(lastX) && !Double.isNaN(lastY))
        {
          BPen save = g.getPen();
          g.setPen(dashedPen);
          double nowX = xaxis.toDisplaySpace(BAbsTime.now());
          double fullX = xaxis.getFullLength();
          if (nowX > fullX) nowX = fullX;

          g.strokeLine(lastX, lastY, nowX, lastY);
          g.setPen(save);
        }
      }
    }
    finally
    {
      g.pop();
    }
  }

  protected static boolean interpolateTail(Series series)
  {
    if (series instanceof TableSeries)
    {
      return ((TableSeries)series).shouldInterpolateTail();
    }
    return false;
  }

  protected static Context getContext(Series series)
  {
    if (series instanceof TableSeries)
    {
      return ((TableSeries)series).getContext();
    }
    return null;
  }

  private int signum(double value)
  {
    return value < 0 ? -1 : value > 0 ? 1 : 0;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private BPen defaultPen = BPen.make(1);

  private static final double[] DASHED = { 1, 2 };
  private BPen dashedPen = BPen.make(1, DASHED);
}
