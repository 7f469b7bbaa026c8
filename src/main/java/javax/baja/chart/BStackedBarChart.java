/*
 * Draws one column per row of a table that joins all series on column 0, with each series' value
 * stacked on top of the one before it. updateAxes fits the first spec's x axis to the key range of
 * the first series, and its y axis to the joined table's minimum and maximum rows. doLayout sets
 * the bar width, and doPaint then draws the stacked rectangles. The joined table is shared state
 * between these methods, built by updateAxes or by doLayout if it is still null.
 */
package javax.baja.chart;

import javax.baja.gx.BColor;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * A stacked bar chart displays a column of stacked bars for every row in a
 * model.  The model XAxis is placed on the X axis and the corresponding
 * Y axis is used for value axis.  Only the first spec is used for the axes.
 *
 */
public class BStackedBarChart
  extends BChart
{


  ////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStackedBarChart.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Zero-arg constructor.
   */
  public BStackedBarChart()
  {
  }

  /**
   * Construct a <code>BStackedBarChart</code> with a model.
   */
  public BStackedBarChart(ChartModel model)
  {
    super(model);
  }

////////////////////////////////////////////////////////////////
// BChart 
////////////////////////////////////////////////////////////////

  public void updateAxes()
  {
    // Without a spec, or without both axes on the first spec, the axes and the joined table are
    // left as they are.
    ChartModel model = getModel();

    final int specCount = model.getSpecCount();

    if (specCount  == 0)
      return;
    
    BAxis yaxis = model.getSpec(0).getYAxis();
    BAxis xaxis = model.getSpec(0).getXAxis();
    
    if(xaxis == null || yaxis == null)
      return;

    // The table is rebuilt on every axis update, so doLayout and doPaint see the current series
    // data.
    joinTable = JoinTable.make(model.getAllSeries(), 0);

    if (xaxis != null)
    {
      // The x axis takes its formatting and auto range from the key column of the first series
      // only.
      xaxis.updateFacets(joinTable.getSeries(0).getColumnFacets(0));
      if (xaxis.isMinAuto())
      {
        Object minValue = joinTable.getSeries(0).getMin(0);
        if (minValue != null) xaxis.updateAutoMin(minValue);
      }
      if (xaxis.isMaxAuto())
      {
        Object maxValue = joinTable.getSeries(0).getMax(0);
        if (maxValue != null) xaxis.updateAutoMax(maxValue);
      }
    }
    
    if (yaxis != null)
    {
      // Column 1 of the first series supplies the value facets, while the auto range comes from
      // the joined rows across all series.
      yaxis.updateFacets(joinTable.getSeries(0).getColumnFacets(1));
      if (yaxis.isMinAuto())
      {
        Object ymin = joinTable.getMinRow();
        if (ymin != null) yaxis.updateAutoMin(ymin);
      }
      if (yaxis.isMaxAuto())
      {
        Object ymax = joinTable.getMaxRow();
        if (ymax != null) yaxis.updateAutoMax(ymax);
      }
    }
  }
  
  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    final ChartModel model = getModel();
    final int specCount = model.getSpecCount();

    if (specCount  == 0)
      return;

    if (joinTable == null)
    {
      joinTable = JoinTable.make(model.getAllSeries(), 0);
    }

    BAxis keyAxis = model.getSpec(0).getXAxis(); // the bar width is a function of the axis
    // Reset before each layout so a width from an earlier layout is never reused.
    barWidth=0;

    if (keyAxis instanceof BDiscreteAxis)
    {
      Object[] tickValues = keyAxis.getTickValues();
      // With one tick there is no spacing to measure, so the bar takes two thirds of the chart
      // width.
      if (tickValues.length == 1)
        barWidth = (w*2)/3;
      else
      {
        // Bars fill two thirds of the gap between neighbouring ticks; for example, a 60 px spacing
        // gives a 40 px bar, which leaves 20 px between bars.
        double spacing = keyAxis.toDisplaySpace(tickValues[1]) - keyAxis.toDisplaySpace(tickValues[0]);
        barWidth = (spacing * 2)/3;
      }
    } 
    else
    { 
      barWidth = w/16;  //heuristic
    }
  }

  public void doPaint(Graphics g)
  {
    ChartModel model = getModel();
    
    final int specCount = model.getSpecCount();

    if (specCount  == 0)
      return;
      
    BAxis xaxis = model.getSpec(0).getXAxis();
    BContinuousAxis yaxis = (BContinuousAxis)model.getSpec(0).getYAxis();

    if (joinTable == null)
      joinTable = join(0);

    int rowCount = joinTable.getRowCount();
    int colCount = joinTable.getColumnCount();
    // Display position of the value axis zero, which is the base of every stack.
    double zeroLoc = yaxis.toDisplaySpace(yaxis.getZero());
    
    for(int row=0; row < rowCount; row++)
    {
      Object key = joinTable.getKey(row);
      double loc = xaxis.toDisplaySpace(key);
      // Left edge of the bar, chosen so the bar is centred on its key's x position.
      double bar = loc - barWidth/2; 
      // Running top of the stack in display space; it starts at the zero line.
      double barTop = zeroLoc;
      
      for(int col=0; col < colCount ; col++)
      {
        Object barValue = joinTable.getValue(row, col);
        if (barValue == null)
        	continue;
        
        double y = yaxis.toDisplaySpace(joinTable.getValue(row, col));
        // skip values that fall below the zero line
        if (y > zeroLoc)
          continue; 
        
        Series series = joinTable.getSeries(col);
        BPen pen = series.getPen(); 
        g.setPen(pen == null ? BPen.DEFAULT : pen);
        g.setBrush(series.getBrush());
        // Each segment's height is the value's distance above zero, and it sits on the current
        // stack top. Example: with zeroLoc 300, a first value at y 250 draws from 250 with height
        // 50 and sets barTop to 250. A second value at y 280 then draws from 230 with height 20.
        g.fillRect(bar, y - (zeroLoc - barTop), barWidth, zeroLoc - y);
        // stroking the bar
        g.setBrush(BColor.black.toBrush());
        g.strokeRect(bar, y - (zeroLoc - barTop), barWidth, zeroLoc - y);

        barTop = y - (zeroLoc - barTop);
      }
    }
  }
  private JoinTable joinTable;   
  private double barWidth;
  

}
