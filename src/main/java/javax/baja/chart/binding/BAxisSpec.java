/*
 * Describes one chart axis as a value type plus min and max bounds, and builds a BAxis for one
 * column of a Series from it. The constructors check that any fixed bound matches the resolved
 * value type before they store anything. toAxis picks the axis class by looking up BAxis agents
 * registered for the value type, and falls back to a BDiscreteAxis when there are none. It then
 * applies either the discrete range taken from the column or the min/max bounds, and finally the
 * column facets and the requested dimension. A spec whose value type is null counts as the null
 * spec, and toAxis then uses the column's own type.
 */
package javax.baja.chart.binding;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BDiscreteAxis;
import javax.baja.chart.Series;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * A BAxisSpec defines an axis to use a series.
 *
 */
public class BAxisSpec extends BStruct
{
  /**
   * Slot for the <code>valueType</code> property.
   * The axis value type as a <code>BTypeSpec</code>.
   * This is the base value type for the column
   * series this axis spec is bound.
   */
  public static final Property valueType = newProperty(0, BTypeSpec.NULL, null);

  /**
   * Get the <code>valueType</code> property.
   * The axis value type as a <code>BTypeSpec</code>.
   * This is the base value type for the column
   * series this axis spec is bound.
   */
  public BTypeSpec getValueType() { return (BTypeSpec)get(valueType); }

  /**
   * Set the <code>valueType</code> property.
   * The axis value type as a <code>BTypeSpec</code>.
   * This is the base value type for the column
   * series this axis spec is bound.
   */
  public void setValueType(BTypeSpec v) { set(valueType, v, null); }

//////////////////////////////////////////////////////////////////////////
// min
//////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>min</code> property.
   * Bound for minimum value on the axis.
   */
  public static final Property min = newProperty(0, BAxisBound.makeAuto(), null);

  /**
   * Get the <code>min</code> property.
   * Bound for minimum value on the axis.
   */
  public BAxisBound getMin() { return (BAxisBound)get(min); }

  /**
   * Set the <code>min</code> property.
   * Bound for minimum value on the axis.
   */
  public void setMin(BAxisBound v) { set(min, v, null); }

//////////////////////////////////////////////////////////////////////////
// max
//////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>max</code> property.
   * Bound for maximum value on the axis.
   */
  public static final Property max = newProperty(0, BAxisBound.makeAuto(), null);

  /**
   * Get the <code>max</code> property.
   * Bound for maximum value on the axis.
   */
  public BAxisBound getMax() { return (BAxisBound)get(max); }

  /**
   * Set the <code>max</code> property.
   * Bound for maximum value on the axis.
   */
  public void setMax(BAxisBound v) { set(max, v, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  /**
   * @return Type
   */
  public Type getType() { return TYPE; }

  /**
   * Type
   */
  public static final Type TYPE = Sys.loadType(BAxisSpec.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * Required by serialization.
   */
  public BAxisSpec() {}

  /**
   * Construct a BAxisSpec using auto-ranging min/max bounds.
   *
   */
  public BAxisSpec(BTypeSpec valueType)
  {
    // Only the value type is set here, so min and max keep their property defaults, which are auto
    // bounds.
    this.setValueType(valueType);
  }

  /**
   * Construct a BAxisSpec using the specified min and max values for the bounds.
   *
   */
  public BAxisSpec(BTypeSpec valueType, BSimple min, BSimple max)
  {
    Type resType = valueType.getResolvedType();

    // Type.is accepts the resolved type or any subtype of it, so a subtype value passes this
    // check; both bounds are checked before any property is set.
    if (!min.getType().is(resType))
    {
      throw new IllegalArgumentException("Type mismatch: min type (" + min.getType().getTypeSpec() + ") != " + resType.getTypeSpec());
    }

    if (!max.getType().is(resType))
    {
      throw new IllegalArgumentException("Type mismatch: max type (" + max.getType().getTypeSpec() + ") != " + resType.getTypeSpec());
    }

    this.setValueType(valueType);
    // Each raw value is wrapped as a fixed, non-auto bound.
    this.setMin(BAxisBound.make(min));
    this.setMax(BAxisBound.make(max));
  }

  /**
   * Construct a BAxisSpec using the specified min and max bounds.
   *
   */
  public BAxisSpec(BTypeSpec valueType, BAxisBound min, BAxisBound max)
  {
    Type resType = valueType.getResolvedType();

    // Auto bounds carry no value and are skipped; a fixed bound must match the resolved type
    // exactly through equals, so, unlike the BSimple constructor, a subtype value is rejected
    // here.
    if (!min.isAuto() && !min.getValue().getType().equals(resType))
    {
      throw new IllegalArgumentException("Type mismatch: min type (" + min.getValue().getType().getTypeSpec() + ") != " + resType.getTypeSpec());
    }

    if (!max.isAuto() && !max.getValue().getType().equals(resType))
    {
      throw new IllegalArgumentException("Type mismatch: max type (" + max.getValue().getType().getTypeSpec() + ") != " + resType.getTypeSpec());
    }

    this.setValueType(valueType);
    this.setMin(min);
    this.setMax(max);
  }
  
////////////////////////////////////////////////////////////////
// BComplex
////////////////////////////////////////////////////////////////

  /**
   * Make the null axis spec.
   */
  public static BAxisSpec makeNull()
  {
    return new BAxisSpec();
  }

  /**
   * Get isNull implementation by checking the value type.
   */
  public boolean isNull()
  {
    // The null state depends only on the value type; the min and max bounds play no part in it.
    return getValueType().isNull();
  }

  /**
   * Construct the axis from the column of the series and assign it
   * the given dimension.
   */
  public BAxis toAxis(Series series, int column, BAxisDimension dim)
  {
    // determine the axis type given the spec
    BTypeSpec valueTypeSpec = getValueType();

    // The column type is read up front but is used only when this spec's value type is null.
    Type columnType = series.getColumnType(column);

    BAxis axis = null;
    // With no value type, the axis is chosen from the column's own type, so a default-constructed
    // spec still produces an axis that fits the data.
    if (valueTypeSpec.isNull())
      valueTypeSpec = columnType.getTypeSpec();

    // some logic here to lookup possible axis type agent
    AgentList agents = Sys.getRegistry().getAgents(valueTypeSpec.getTypeInfo());
    // Only agents that are BAxis types count; with none, a discrete axis is used, otherwise the
    // registry's default agent supplies a new axis instance.
    AgentList axes = agents.filter(AgentFilter.is(BAxis.TYPE));

    if (axes.size() == 0)
      axis = new BDiscreteAxis();
    else
      axis = (BAxis)axes.getDefault().getInstance();

    // configure the axis bounds based on the type or root value type (from the
    // series being requested?)
    if (axis instanceof BDiscreteAxis)
    {
      ((BDiscreteAxis)axis).setRange(BDiscreteAxis.extractRange(series, column));
    }
    else
    {
      // Min and max bounds apply only to non-discrete axes, because a discrete axis takes its
      // range from the column values instead.
      BAxisBound min = this.getMin();
      BAxisBound max = this.getMax();

      // The auto flag is always written, and a value is pushed only for a fixed bound, so an auto
      // bound leaves the axis free to range over the data.
      axis.setMinAuto(min.isAuto());
      if (!min.isAuto()) axis.setAxisMin(min.getValue());
      axis.setMaxAuto(max.isAuto());
      if (!max.isAuto()) axis.setAxisMax(max.getValue());
    }

    // update the axis style with the inherited facets
    // TODO - what do we do about styling of the series?
    BFacets columnFacets = series.getColumnFacets(column);

    // Null column facets are replaced with BFacets.DEFAULT, so updateFacets always receives a
    // facets object.
    if (null == columnFacets)
      columnFacets = BFacets.DEFAULT;
    
    axis.updateFacets(columnFacets);
    
    // set the axis dimension
    axis.setDimension(dim);

    return axis;    
  }
  
////////////////////////////////////////////////////////////////
// String
////////////////////////////////////////////////////////////////

  /**
   * Convert to a String programmatically.
   */
  public String toString(Context cx)
  {
    BTypeSpec type = getValueType();

    // The null spec prints as "null" and shows no bounds.
    if (type.isNull()) return "null";

    StringBuffer s = new StringBuffer(64);

    //
    // <valueType>   min=<min>   max=<max>
    //
    s.append(type.toString(cx));
    // The result reads "<valueType>   min=<min>   max=<max>", with three spaces between the parts.
    s.append("   ");

    // axis min/max bounds
    s.append("min=" + getMin().toString(cx));
    s.append("   max=" + getMax().toString(cx));

    return s.toString();
  }  
}
