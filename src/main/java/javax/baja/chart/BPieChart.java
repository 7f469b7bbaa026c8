package javax.baja.chart;

import com.tridium.ui.theme.Theme;

import java.text.DecimalFormat;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BEllipseGeom;
import javax.baja.gx.BFont;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.EllipseGeom;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPathGeom;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * A pie chart displays a circular graph with pie slices representing the
 * various series for a given category.  The axes are ignored.
 *
 */
public class BPieChart
  extends BChart
{


  ////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>font</code> property.
   * This is the font to use for rendering the pie ratio labels.  If this
   * is null, then the default font is used.
   */
  public static final Property font = newProperty(0, BFont.NULL, null);

  /**
   * Get the <code>font</code> property.
   * This is the font to use for rendering the pie ratio labels.  If this
   * is null, then the default font is used.
   * @see #font
   */
  public BFont getFont() { return (BFont)get(font); }

  /**
   * Set the <code>font</code> property.
   * This is the font to use for rendering the pie ratio labels.  If this
   * is null, then the default font is used.
   * @see #font
   */
  public void setFont(BFont v) { set(font, v, null); }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>showSliceLabels</code> property.
   * Whether or not to render the slice labels
   * inside the pie window.
   */
  public static final Property showSliceLabels = newProperty(0, true, null);

  /**
   * Get the <code>showSliceLabels</code> property.
   * Whether or not to render the slice labels
   * inside the pie window.
   * @see #showSliceLabels
   */
  public boolean getShowSliceLabels() { return getBoolean(showSliceLabels); }

  /**
   * Set the <code>showSliceLabels</code> property.
   * Whether or not to render the slice labels
   * inside the pie window.
   * @see #showSliceLabels
   */
  public void setShowSliceLabels(final boolean v) { setBoolean(showSliceLabels, v, null); }

//////////////////////////////////////////////////////////////////////////
//  pen
//////////////////////////////////////////////////////////////////////////


    /**
     * Slot for the <code>pen</code> property.
     * This is the pen to use for rendering the pie borders.
     *
     */
  public static final Property pen = newProperty(0, BPen.make(1.0), null);

  /**
   * Get the <code>pen</code> property.
   * This is the pen to use for rendering the pie borders.
   *
   */
  public BPen getPen() { return (BPen)get(pen); }

  /**
   * Set the <code>pen</code> property.
   * This is the pen to use for rendering the pie borders.
   *
   */
  public void setPen(BPen v) { set(pen, v, null); }

//////////////////////////////////////////////////////////////////////////
//  stroke brush
//////////////////////////////////////////////////////////////////////////


    /**
     * Slot for the <code>stroke</code> property.
     * This is the brush to use for rendering the pie borders.
     *
     */
  public static final Property stroke = newProperty(0, BColor.black.toBrush(), null);

  /**
   * Get the <code>stroke</code> property.
   * This is the brush to use for rendering the pie borders.
   *
   */
  public BBrush getStroke() { return (BBrush)get(stroke); }

  /**
   * Set the <code>stroke</code> property.
   * This is the brush to use for rendering the pie borders.
   *
   */
  public void setStroke(BBrush v) { set(stroke, v, null); }

////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPieChart.class);

  ////////////////////////////////////////////////////////////////
  // Constants 
  ////////////////////////////////////////////////////////////////

  /** Vertical placement relative to anchor point. */
  private static final int ABOVE = 0;

  /** Vertical placement relative to anchor point. */
  private static final int BELOW = 2;

  /** Horizontal placement relative to anchor point. */
  private static final int RIGHT = 0;

  /** Horizontal placement relative to anchor point. */
  private static final int LEFT = 2;
  
  /** Horizontal/vertical placement relative to anchor point. */
  private static final int CENTER = 1;
  
  ////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Zero-arg constructor.
   */
  public BPieChart()
  {
  }

  /**
   * Construct a <code>BPieChart</code> with a model.
   */
  public BPieChart(ChartModel model)
  {
    super(model);
  }

  /**
   * Construct a <code>BPieChart</code> with a data set.
   */
  public BPieChart(String[] labels, double[] values)
  {
    setModel(labels, values);
  }

////////////////////////////////////////////////////////////////
// ChartModel 
////////////////////////////////////////////////////////////////

  public void setModel(ChartModel model)
  {
    this.joinTable = null;
    super.setModel(model);
  }

  public void updateAxes()
  {
    // the series may hold new data, so the next layout joins them again
    joinTable = null;
    super.updateAxes();
  }

  public ChartModel setModel(String[] labels, double[] values)
  {
    SimpleChartModel model = new SimpleChartModel();

    if (labels.length != values.length)
    {
      String msg = "Label list and value list must have equal lengths. (" +
        labels.length + " != " + values.length + ")";
      throw new IllegalArgumentException(msg);
    }

    for (int i=0; i<labels.length; ++i)
      model.add(new ChartSpec(new SingleValueSeries(labels[i], values[i])));

    setModel(model);

    return model;
  }
  
  public void setPieLayout(int columns)
  {
    pieColumns = columns;
  }
  private class SingleValueSeries
    extends Series
  {
    public SingleValueSeries(String label, double value)
    {
      this.label = label;
      this.value = BDouble.make(value);
    }

    /** User defined label. */
    public String getName() { return label; }

    public String getColumnName(int col)
    {
      if (col == 0) return "id";
      else return label;
    }
    public String getColumnDisplayName(int col) { return getColumnName(col); }

    public Type getColumnType(int col)
    {
      return BDouble.TYPE;
    }

    public int getRowCount() { return 1; }

    public Object getValue(int row, int col)
    {
      if (col == 1) return value; else return ZERO;
    }

    public Object getMin(int col) { return getValue(0, col); }

    public Object getMax(int col) { return getValue(0, col); }

    String label;
    BDouble value;
  }
////////////////////////////////////////////////////////////////
// BChart 
////////////////////////////////////////////////////////////////  
  
  public boolean usesXAxis()
  {
    return false;
  }

  public boolean usesYAxis()
  {
    return false;
  }

  public void doLayout(BWidget[] kids)
  {
    final double w = getWidth();
    final double h = getHeight();
   
    final ChartModel model = getModel();
    final int specCount = model.getSpecCount();

    if (specCount  == 0)
    {
      pies = new Pie[0];
      return;
    }
    
    if (joinTable == null)
    {
      joinTable = JoinTable.make(model.getAllSeries(), 0);
    }
    
    pieCount = joinTable.getRowCount();

    //computes the number of columns (pc) and rows (pr) used to layout the pie charts
    //by default, uses the square root of the pie count to balance height/width
    int pc = 1;
    
    if( pieColumns > 0){
      pc = pieColumns;
    }else{// default: perfect square
      double sqrt = Math.sqrt(pieCount);
      if((int)sqrt < sqrt)
        pc = (int)sqrt + 1;
      else
        pc = (int)sqrt;
    }
    
    if(pc < 1){
      pc = 1;
    }
    pieCols = pc;
    pr = pieCount / pc;
    if (pr * pc < pieCount){
      pr++;
    }
   
    cellWidth = w / pc;
    cellHeight = h / pr;

    pies = new Pie[pieCount];

    int y = 0;
    int pieIndex = 0;
    for(int row = 0; row < pr; row++)
    {
      int x = 0;
      for(int col = 0; col < pc; col++)
      {
        pies[pieIndex] = makePie(x, y, cellWidth, cellHeight, joinTable, pieIndex);
        pieIndex++;
        x += cellWidth;
        
        if (pieIndex == pieCount){
          break;
        }
      }
      y += cellHeight;
      if (pieIndex == pieCount){
        break;
      }
    }
  }

  public void doPaint(Graphics g)
  {
    int len = pieCols;
    
    int col= 0;
    int row = 0;

    for (int i = 0; i < pies.length; i++)
    {
      Pie pie = pies[i];
      boolean zero = true;
      //Check if the pie has non-zero data. If not, 
      //draw a plain light gray ellipse.
      for (int j = 0; j < pie.slices.length ; j++)
      {
        Slice slice = pie.slices[j];
        if (null != slice && slice.ratio > 0)
        {
          zero = false;
          break;
        }
      } 
      if(zero)
      {
        double w = cellWidth;
        double h = cellHeight;
        double d = (Math.min(w/2, h/2) - 20) * 2;
        double x = (w - d)/2;
        double y = (h - d)/2;
        
        x += col * cellWidth;
        y += row * cellHeight;
           
        EllipseGeom elip = new EllipseGeom(x,y,d,d);
        
        g.setBrush(javax.baja.gx.BColor.make("#eee"));
        g.fill(elip);
        g.setBrush(javax.baja.gx.BColor.black);
        g.stroke(elip);
      }else
      pie.paint(g);
      
      
      col++;
      if (col >= len)
      {
        col = 0;
        row++;
      }
    }
  }
  
  
  private Pie makePie(double x, double y, double w, double h, JoinTable table, int row)
  {
    double total = 0;
    
    int colCount = table.getColumnCount();
    
    for (int col=0; col<colCount; ++col)
    {
      BINumeric value = (BINumeric)table.getValue(row, col);
      if (null != value) total += value.getNumeric();
    }
    
    double cx = x + w / 2;
    double cy = y + h / 2;
    double r = Math.min(w / 2, h /2) - 20;
    double theta = 0;
    
    Slice[] slices = new Slice[colCount];    
    
    for (int col=0; col<colCount; ++col)
    {
    	BINumeric tableValue = (BINumeric)table.getValue(row, col);
    	double value = 0;
    	if ( null != tableValue )
    	{
    		value = ((BINumeric)table.getValue(row, col)).getNumeric();
    	}
      double ratio = value/total;

      if(ratio == 1)  // plain circle
      {
         BEllipseGeom ellipse = BEllipseGeom.make(cx-r, cy-r, 2*r, 2*r);
         double sliceTheta = ratio * 2 * Math.PI;
         theta += sliceTheta;
         LabelLocation labelLoc = creatLabelLocation(cx, cy, r, theta, sliceTheta);
         slices[col] = new Slice(value, ratio, table.getSeries(col), ellipse, labelLoc);
      }
      else   // regular pie slices
      {
         IPathGeom.Segment[] segs = new IPathGeom.Segment[4];
         segs[0] = new IPathGeom.MoveTo(true, cx, cy);

         double sx1 = cx + r*Math.sin(theta);
         double sy1 = cy - r*Math.cos(theta);
         segs[1] = new IPathGeom.LineTo(true, sx1, sy1);

         double sliceTheta = ratio * 2 * Math.PI;
         theta += sliceTheta;
         double sx2 = cx + r*Math.sin(theta);
         double sy2 = cy - r*Math.cos(theta);
         segs[2] = new IPathGeom.ArcTo(true, r, r, 0, sliceTheta > Math.PI, true, sx2, sy2);
         segs[3] = new IPathGeom.LineTo(true, cx, cy);
         LabelLocation labelLoc = creatLabelLocation(cx, cy, r, theta, sliceTheta);
         slices[col] = new Slice(value, ratio, table.getSeries(col), BPathGeom.make(segs), labelLoc);
      }
    }
    return new Pie(slices);
  }
  
  private LabelLocation creatLabelLocation(double cx, double cy, double r, double theta, double sliceTheta)
  {
    double tTheta = theta - sliceTheta/2;
    double tx = cx + (r+5)*Math.sin(tTheta);
    double ty = cy - (r+5)*Math.cos(tTheta);

    LabelLocation labelLoc = new LabelLocation(tx, ty, getTextHAlign(tTheta), getTextVAlign(tTheta));
    return labelLoc;
  }

  private int getTextHAlign(double theta)
  {
    if (theta > 19.0/10*Math.PI || theta < 1.0/10*Math.PI ||
      (theta > 9.0/10*Math.PI && theta < 11.0/10*Math.PI))
      return CENTER;
    else if (theta < 1.0*Math.PI)
      return RIGHT;
    else
      return LEFT;
  }

  private int getTextVAlign(double theta)
  {
    if (theta >=7.0/4*Math.PI || theta <= 1.0/4*Math.PI)
      return ABOVE;
    else if ( (theta > 1.0/4*Math.PI && theta < 3.0/4*Math.PI) ||
       (theta > 5.0/4*Math.PI && theta < 7.0/4*Math.PI) )
      return CENTER;
    else
      return BELOW;
  }

////////////////////////////////////////////////////////////////
// Pie Inner Class
////////////////////////////////////////////////////////////////  
  
  private class Pie
  {
    public Pie(Slice[] slices)
    {
      this.slices = slices;
    }
    public void paint(Graphics g)
    {
      for (int i=0; i<slices.length; ++i)
      {
    	if ( null == slices[i] || slices[i].ratio == 0 ) continue;

        BBrush brush = slices[i].series.getBrush();
 
        if (brush == null)
          continue;
        
        g.setBrush(brush);
        g.fill(slices[i].path);
      }
      
      BFont font = getFont();
      if (font.isNull()) font = Theme.widget().getTextFont();
      g.setFont(font);
      
      g.setPen(getPen());
      g.setBrush(getStroke());

      for (int i=0; i<slices.length; ++i)
      {
    	if ( null == slices[i] || slices[i].ratio == 0 ) continue;
        
    	g.stroke(slices[i].path);

        LabelLocation loc = slices[i].labelLoc;
        String text = ratioFormat.format(slices[i].ratio * 100) + "%";
        
        double tx = 0;
        double ty = 0;
        if (loc.halign == LEFT)
          tx = loc.x - font.width(text);
        else if (loc.halign == CENTER)
          tx = loc.x - font.width(text)/2;
        else
          tx = loc.x;
        
        if (loc.valign == ABOVE)
          ty = loc.y;
        else if (loc.valign == CENTER)
          ty = loc.y + (font.getAscent()/2);
        else
          ty = loc.y + font.getAscent();
          
        g.drawString(text, tx, ty);
      }
    }
    
    protected Slice[] slices;
  }

////////////////////////////////////////////////////////////////
// Slice Inner Class
////////////////////////////////////////////////////////////////

  private class Slice
  {
    public Slice(double value, double ratio, Series series, BGeom path, LabelLocation labelLoc)
    {
      this.value = value;
      this.ratio = ratio;
      this.series = series;
      this.path = path;
      this.labelLoc = labelLoc;
    }
    
    double value;
    double ratio;
    
    Series series;
    BGeom path;
    LabelLocation labelLoc;
  }
  
////////////////////////////////////////////////////////////////
// Label Location Inner Class
////////////////////////////////////////////////////////////////
  
  private class LabelLocation
  {
    public LabelLocation(double x, double y, int halign, int valign)
    {
      this.x = x;
      this.y = y;
      this.halign = halign;
      this.valign = valign;   
    }
    
    double x;
    double y;
    
    int halign;
    int valign;
  }
  
////////////////////////////////////////////////////////////////
// Format Constants
////////////////////////////////////////////////////////////////

  private static final BDouble ZERO = BDouble.make(0.0);
  private DecimalFormat ratioFormat = new DecimalFormat("#");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private JoinTable joinTable;
  
  private int pieCount;
  private int pieColumns = -1;
  private Pie[] pies;
  private double cellWidth;
  private double cellHeight;
  private int pr;
  private int pieCols;


}
