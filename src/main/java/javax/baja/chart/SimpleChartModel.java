/*
 * Keeps chart specs in insertion order and links each added spec back to this model, so a spec's
 * list position serves as its index.
 */
package javax.baja.chart;

import java.util.ArrayList;

/**
 * SimpleChartModel implements ChartModel
 * to host an array of child specs.
 */
public class SimpleChartModel
  extends ChartModel
{

////////////////////////////////////////////////////////////////
// Spec Defs
////////////////////////////////////////////////////////////////

  public int getSpecCount()
  {
    return specs.size();
  }

  public ChartSpec getSpec(int index)
  {
    return specs.get(index);
  }

  public int add(ChartSpec spec)
  {
    specs.add(spec);
    spec.setModel(this);
    // The returned index stays valid only until an earlier spec is removed, because later specs
    // then shift down one place.
    return specs.size()-1;
  }

  public void remove(int index)
  {
    specs.remove(index);
  }

  private ArrayList<ChartSpec> specs = new ArrayList<ChartSpec>(3);
}
