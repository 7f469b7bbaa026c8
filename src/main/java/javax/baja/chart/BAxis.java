/*
 * Holds an axis's layout state and the rules for comparing axes, leaving value conversion, ticks
 * and limits to subclasses. Layout runs as computePreferredSize, which asks the renderer for the
 * cross-axis size, then setBounds, then doLayout; margins are set beforehand because getLength
 * subtracts them. updateFacets merges incoming facets and collects each distinct unit symbol, and
 * getUnitLabel builds a cached label from those units. Series register through updateSeries, and
 * equals and isCompatible compare class, dimension, renderer, facets, title, units and fixed
 * limits.
 */
package javax.baja.chart;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BAxis hold all the state, description and logic for
 * a chart axis.
 */
public abstract class BAxis 
  extends BObject
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Return the value type of this BAxis. For example
   * an absolute time axis would return BAbsTime.TYPE.
   */
  public abstract Type getValueType();

////////////////////////////////////////////////////////////////
// Presentation
////////////////////////////////////////////////////////////////

  /**
   * AxisDimension (x or y).
   */
  public BAxisDimension getDimension()
  {
    return dim;
  }

  public void setDimension(BAxisDimension dim) 
  {
    this.dim = dim;
  }
  
  /**
   * AxisLocation.
   */
  public BAxisLocation getLocation()
  {
    return loc;
  }

  public void setLocation(BAxisLocation loc) 
  {
    this.loc = loc;
  }

  /**
   * Title for screen.
   */
  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title) 
  {
    this.title = title;
  }

  /**
   * Internal: Add the unit, avoiding duplicates.
   */
  private void addUnit(String unit)
  {
    // Units are kept in first-seen order without duplicates, and only a real addition clears the
    // cached label.
    if(units.contains(unit))
      return;
    units.add(unit);

    // wipe out this cache
    unitText = null;
  }

  /**
   * Internal: Clear all the units.
   */
  private void clearUnits() 
  {
    units.clear();

    // wipe out this cache
    unitText = null;
  }

  /** Get a description of the units associated with this 
      axis used to label the chart. If there is just
      one unit, this returns its text value. If there are multiple units,
      this returns a comma-separated list of them.
  */
  public String getUnitLabel()
  {
    // The label is rebuilt lazily and reused until a unit is added. No units give an empty string,
    // one unit gives its symbol, and units kW and A give kW,A with no spaces.
    if (unitText == null)
    {
      int count = units.size();

      if(count == 0)
      {
        unitText = "";
      }
      else if (count == 1)
      {
        unitText = units.get(0);
      }
      else
      {
        StringBuffer s = new StringBuffer(12);
        for(int i = 0; i < count; ++i)
        {
          if(i != 0) s.append(",");
          s.append(units.get(i));
        }
        unitText = s.toString();
      }
    }
    return unitText;
  }

  public void setShowSwatches(boolean showSwatches)
  {
    this.showSwatches = showSwatches;
  }

  /** 
    Return true to create a swatch panel, and false to suppress it.
  */
  public boolean getShowSwatches()
  {
    return showSwatches;
  }

  /**
   * Compute the preferred size, subclasses may need to override
   * this method.
   */
  public void computePreferredSize()
  {
    // The renderer's preferred axis width is the cross-axis size, so it becomes the height of an x
    // axis or the width of a y axis, paired with a fixed 100 along the axis. An axis with no
    // dimension keeps its previous preferred size.
    if(dim == BAxisDimension.x)
      setPreferredSize(100.0, getRenderer().getPreferredAxisWidth(this));
    else if (dim == BAxisDimension.y)
      setPreferredSize(getRenderer().getPreferredAxisWidth(this), 100.0);
  }

  /**
   * Set the prefered size.
   */
  protected void setPreferredSize(double prefWidth, double prefHeight)
  {
    this.prefWidth  = prefWidth;
    this.prefHeight = prefHeight;
  }

  /**
   * Get the preferred width set by computePreferredSize.
   */
  public double getPreferredWidth()
  {
    return prefWidth;
  }

  /**
   * Get the preferred height set by computePreferredSize.
   */
  public double getPreferredHeight()
  {
    return prefHeight;
  }

  /**
   * Set the real bounds.
   */
  public void setBounds(double x, double y, double w, double h)
  {
    // getLength and getFullLength derive from these values, so bounds should be set before a
    // subclass lays out or converts values.
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  /**
   * Do the layout. Subclasses override this to compute
   * cached values such as the tick values.
   */
  public void doLayout()
  {
  }

  /**
   * Get x.
   */
  public double getX()
  {
    return x;
  }

  /**
   * Get y.
   */
  public double getY()
  {
    return y;
  }

  /**
   * Get width.
   */
  public double getWidth()
  {
    return w;
  }
  
  /**
   * Get height.
   */
  public double getHeight()
  {
    return h;
  }

  /**
   * Get axis-justified length excluding margins.
   */
  public double getLength()
  {
    // Example: an x axis 400 wide with the default 5.0 margins has length 390; an axis with no
    // dimension reports 0.
    if(dim == BAxisDimension.x) return w - getMinMargin() - getMaxMargin();      
    if(dim == BAxisDimension.y) return h - getMinMargin() - getMaxMargin();
    return 0;
  }

  /**
   * Get axis-justified length including margins.
   */
  public double getFullLength()
  {
    // Like getLength but with margins included, so 400 for the same axis, and 0 without a
    // dimension.
    if(dim == BAxisDimension.x) return w;
    if(dim == BAxisDimension.y) return h;
    return 0;
  }

////////////////////////////////////////////////////////////////
// Min/Max
////////////////////////////////////////////////////////////////

  /**
   * True causes the Min value to be computed
   * based on the data.
   */
  public void setMinAuto(boolean auto)
  {
    this.minAuto = auto;
  }

  /**
   * True causes the Min value to be computed
   * based on the data.
   */
  public boolean isMinAuto()
  {
    return minAuto;
  }

  /**
   * Called internally to set the Min based
   * upon the chart data.
   */
  public void updateAutoMin(Object newMin)
  {
  }

  /**
   * Get the axis minimum in the axis value type.
   */
  public abstract Object getAxisMin();

  /**
   * Set the axis minimum.
   */
  public abstract void setAxisMin(Object min);

  /**
   * Number of pixels to add to the min side to the length
   * for calculating the pixel to object conversion.
   * <strong>Should be set before calling doLayout.</strong>
   */
  public double getMinMargin()
  {
    return minMargin;
  }

  public void setMinMargin(double minMargin) 
  {
    this.minMargin = minMargin;
  }

  /**
   * True causes the Max value to be computed
   * based on the data.
   */
  public void setMaxAuto(boolean auto)
  {
    this.maxAuto = auto;  
  }

  /**
   * True causes the Max value to be computed
   * based on the data.
   */
  public boolean isMaxAuto()
  {
    return maxAuto;
  }

  /**
   * Called internally to set the Max based
   * upon the chart data.
   */
  public void updateAutoMax(Object newMax)
  {
  }

  /**
   * Get the axis maximum in the axis value type.
   */
  public abstract Object getAxisMax();

  /**
   * Set the axis maximum.
   */
  public abstract void setAxisMax(Object max);

  /**
   * Number of pixels to add to the max side to the length
   * for calculating the pixel to object conversion.
   * <strong>Should be set before calling doLayout.</strong>
   */
  public double getMaxMargin()
  {
    return maxMargin;
  }

  public void setMaxMargin(double maxMargin) 
  {
    this.maxMargin = maxMargin;
  }

  /**
   * Reset the axis data limits.
   */
  public void reset()
  {
  }
  
////////////////////////////////////////////////////////////////
// Facets
////////////////////////////////////////////////////////////////

  /**
   * Merge the new facets into the axis facets and return the result.
   */
  public BFacets updateFacets(BFacets newFacets)
  {
    // Null merges nothing and just returns the current facets, which BAbsTimeAxis relies on to
    // read them back.
    if(newFacets == null)
      return facets;

    // Each call folds the new facets into the accumulated set with BFacets.make. A non-null units
    // facet also adds its symbol to the unit list, so units from several series build up into the
    // label.
    facets = BFacets.make(facets, newFacets);

    BUnit unit = (BUnit)newFacets.getFacet("units");
    if (unit != null && !unit.isNull())
      addUnit(unit.getSymbol());
    
    return facets;
  }

  public BFacets getFacets()
  {
    return facets;
  }

////////////////////////////////////////////////////////////////
// Series
////////////////////////////////////////////////////////////////

  /**
   * Add a series that uses this axis.
   */
  public void updateSeries(Series s)
  {
    // Duplicates are detected with equals, so each series is kept once, in first-registered order.
    if (!series.contains(s))
      series.add(s);
  }
  
  /**
   * Return the Series that reference
   * this Axis.
   */
  public Series[] getSeries()
  {
    // Returns a fresh array each time, so changing it does not alter the axis's own list.
    return series.toArray(new Series[series.size()]);
  }


////////////////////////////////////////////////////////////////
// ZoomCallbacks
////////////////////////////////////////////////////////////////

  /**
   * Returns false to disable any zooming on the axis.
   */
  public boolean isZoomEnabled()
  {
    return true;
  }
  
  /**
   * Returns false if the zoom min and maxes are not valid.
   */
  public boolean validateZoom(Object zoomMin,Object zoomMax)
  {
    // BAbsTimeAxis applies its own span check and then defers here, so a disabled zoom still wins
    // over a span that would pass.
    return isZoomEnabled();
  }

////////////////////////////////////////////////////////////////
// Ticks
////////////////////////////////////////////////////////////////

  /**
   * Get the tick values in object space.
   */
  public abstract Object[] getTickValues();

  /**
   * Convert this object to a string for presentation.
   */
  public abstract String valueToString(Object o);

////////////////////////////////////////////////////////////////
// Translation
////////////////////////////////////////////////////////////////

  /**
   * Convert object space to display space.
   */
  public abstract double toDisplaySpace(Object value);

  /**
   * Convert from display space to object space.
   */
  public abstract Object fromDisplaySpace(double x);

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * Get the static default renderer.
   */
  public static AxisRenderer getDefaultRenderer()
  {
    return defRenderer;
  }

  /**
   * Set the static default renderer.
   */
  public static void setDefaultRenderer(AxisRenderer renderer)
  {
    // Rejecting null keeps getRenderer from ever returning null, because it falls back to this
    // default.
    if (renderer == null) throw new NullPointerException();
    defRenderer = renderer;
  }

  /**
   * Set renderer.
   */
  public void setRenderer(AxisRenderer renderer)
  {
    this.renderer = renderer;
  }

  /**
   * Get renderer - use the default if null.
   */
  public AxisRenderer getRenderer()
  {
    // An axis whose renderer is null uses the shared default, including any default installed
    // later.
    if (renderer == null) return defRenderer;
    return renderer;
  }

////////////////////////////////////////////////////////////////
// Compatibility
////////////////////////////////////////////////////////////////

  /**
   * Check whether the given axis is compatible with this one.
   */
  public boolean isCompatible(BAxis src)
  {
    // axes must be of the same class
    if (!src.getClass().equals(getClass()))
      return false;
    if (src.dim != dim)    return false;

    // renderers must match
    if (!src.getRenderer().equals(getRenderer())) return false;

    // precision
    BObject srcPrecision = facets.get("precision");
    // Unlike equals, only the precision facet is compared, so axes whose other facets differ can
    // still be compatible; both must lack precision or hold equal values.
    BObject axisPrecision = src.facets.get("precision");
    // both precisions MUST be the same for compatibility.
    if ((srcPrecision == null) && (axisPrecision != null)) return false;
    if ((axisPrecision == null) && (srcPrecision != null)) return false;
    if ((axisPrecision != null) && (srcPrecision != null))
    {
      if (!axisPrecision.equals(srcPrecision)) return false;
    }
    
    // title
    String srcTitle = src.getTitle();
    String title = getTitle();
    if ((srcTitle == null) && (title != null)) return false;
    if ((title == null) && (srcTitle != null)) return false;
    if ((srcTitle != null) && (title != null))
    {
      if (!srcTitle.equals(title)) return false;
    }

    // unit
    String srcUnit = src.getUnitLabel();
    String unit = getUnitLabel();
    if ((srcUnit == null) && (unit != null)) return false;
    if ((unit == null) && (srcUnit != null)) return false;
    if ((srcUnit != null) && (unit != null))
    {
      if (!srcUnit.equals(unit)) return false;
    }

    // Both axes need non-null limits even when auto, but the limit values themselves are compared
    // only when both sides are fixed.
    Object thisMin = getAxisMin();
    Object thisMax = getAxisMax();

    Object srcMin = src.getAxisMin();
    Object srcMax = src.getAxisMax();

    // ensure min and max are not null
    if ((thisMin == null) || (srcMin == null)) return false;
    if ((thisMax == null) || (srcMax == null)) return false;

    // ensure auto min match
    if (((isMinAuto()) && !(src.isMinAuto())) ||
        (!(isMinAuto()) && (src.isMinAuto()))) return false;
      
    // ensure user min matches
    if (!isMinAuto() && !src.isMinAuto())
    {
      if (!thisMin.equals(srcMin)) return false;
    }

    // ensure auto max match
    if (((isMaxAuto()) && !(src.isMaxAuto())) ||
        (!(isMaxAuto()) && (src.isMaxAuto()))) return false;
      
    // ensure user max matches
    if (!isMaxAuto() && !src.isMaxAuto())
    {
      if (!thisMax.equals(srcMax)) return false;
    }

    return true;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  /**
   * Equality.
   */
  public boolean equals(Object o)
  {
    // Equality requires the exact same class, dimension and whole facet set, so differing units or
    // precision already fail here.
    if (o == null || !o.getClass().equals(getClass())) return false;
    BAxis axis = (BAxis)o;
    
    if (axis.dim != dim)    return false;
    // facets contains units, precision
    if (!axis.facets.equals(facets)) return false;

    // min/max
    if (axis.isMinAuto() != isMinAuto()) return false;
    // Limits count only when fixed: two auto axes with different current mins still compare equal.
    if (!isMinAuto() && !axis.getAxisMin().equals(getAxisMin())) return false;
    if (axis.isMaxAuto() != isMaxAuto()) return false;
    if (!isMaxAuto() && !axis.getAxisMax().equals(getAxisMax())) return false;
    if (!axis.getRenderer().equals(getRenderer())) return false;
    
    String axisTitle = axis.getTitle();
    String title = getTitle();
    if ((axisTitle == null) && (title != null)) return false;
    if ((title == null) && (axisTitle != null)) return false;
    if ((axisTitle != null) && (title != null))
    {
      if (!axisTitle.equals(title)) return false;
    }

    String axisUnit = axis.getUnitLabel();
    String unit = getUnitLabel();
    if ((axisUnit == null) && (unit != null)) return false;
    if ((unit == null) && (axisUnit != null)) return false;
    if ((axisUnit != null) && (unit != null))
    {
      if (!axisUnit.equals(unit)) return false;
    }
    
    return true;
  }

//////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAxis.class);
  public Type getType() { return TYPE; }

  public static final Logger log = Logger.getLogger("chart.axis");
  /**
   * Default margin in pixels at each end of a new axis.
   */
  public static final double DEFAULT_MARGIN_SIZE = 5.0;

  /**
   * Shared by every axis without its own renderer, and replaced only through setDefaultRenderer.
   */
  private static AxisRenderer defRenderer = new DefaultAxisRenderer();
  private AxisRenderer renderer;
  private BAxisDimension dim;
  private BAxisLocation loc;
  private String title;
  /**
   * Set by computePreferredSize, and zero until it runs with a dimension set.
   */
  private double prefWidth;
  private double prefHeight;
  /**
   * Bounds stored by setBounds; getLength and getFullLength read w or h according to the
   * dimension.
   */
  private double x;
  private double y;
  private double w;
  private double h;
  private boolean showSwatches = true;

  private boolean minAuto = true;
  private boolean maxAuto = true;
  
  private double minMargin = DEFAULT_MARGIN_SIZE;
  private double maxMargin = DEFAULT_MARGIN_SIZE;

  /**
   * Starts as the empty facet set and changes only through updateFacets merges.
   */
  private BFacets facets = BFacets.NULL;
  /**
   * Cached unit label; null means getUnitLabel must rebuild it.
   */
  private String unitText;
  private ArrayList<String> units = new ArrayList<String>();

  /**
   * Series registered through updateSeries, in first-registered order.
   */
  private ArrayList<Series> series = new ArrayList<Series>();

}
