/*
 * Axis spec that always builds a BDiscreteAxis whose range is taken from the values in the series
 * column. It skips the registry lookup and ignores the min/max bounds used by the base class.
 */
package javax.baja.chart.binding;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BDiscreteAxis;
import javax.baja.chart.Series;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * A BDiscreteAxisSpec is used to define an axis to use a series.  This
 * type is used instead of the default base class to handle extraction
 * of the axis range from the column.
 *
 */
public class BDiscreteAxisSpec
  extends BAxisSpec
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * @return Type
   */
  public Type getType() { return TYPE; }

  /**
   * Type
   */
  public static final Type TYPE = Sys.loadType(BDiscreteAxisSpec.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * Required by serialization.
   */
  public BDiscreteAxisSpec() {}

  /**
   * Construct a BDiscreteAxisSpec using auto-ranging min/max bounds.
   *
   */
  public BDiscreteAxisSpec(BTypeSpec valueType)
  {
    // Min and max stay auto, and toAxis never reads them anyway.
    super(valueType);
  }

////////////////////////////////////////////////////////////////
// BComplex
////////////////////////////////////////////////////////////////
  
  /**
   * Construct the axis from the column of the series.
   */
  public BAxis toAxis(Series series, int column, BAxisDimension dim)
  {
    // The value type and bounds are ignored, so this spec gives a discrete axis even for types
    // that have a registered axis agent.
    BDiscreteAxis axis = new BDiscreteAxis();
    axis.setRange(BDiscreteAxis.extractRange(series, column));

    // update the axis style with the inherited facets
    axis.updateFacets(series.getColumnFacets(column));

    // set the axis dimension
    axis.setDimension(dim);

    return axis;    
  }
}
