/*
 * Pairs one series with its x and y axes and records the owning model. setModel also writes the
 * model into the series' model field, so the spec and its series point to the same model. Nothing
 * here stops the axes from being null.
 */
package javax.baja.chart;

/**
 * ChartSpec encapsulates the specification for how to
 * plot a single series: the actual series data plus the
 * axes used for each dimension.
 *
 */
public class ChartSpec
{

  /**
   * Construct with series only; the axes are left null.
   */
  public ChartSpec(Series series)
  {
    // The axes stay null, so callers of getXAxis and getYAxis on such a spec receive null.
    this.series = series;
  }

  /**
   * Constructor with series and x and y axis used.
   */
  public ChartSpec(Series series, BAxis xaxis, BAxis yaxis)
  {
    this.series = series;
    this.xaxis  = xaxis;
    this.yaxis  = yaxis;
  }

  public Series getSeries() { return series; }

  public BAxis getXAxis() { return xaxis; }

  public BAxis getYAxis() { return yaxis; }

  public void setModel(ChartModel model)
  {
    this.model = model;
    // A null series is allowed, and then only the spec records the model.
    if(series != null) series.model = model;
  }

  public ChartModel getModel() { return model; }

//////////////////////////////////////////////////////////////////////////
// Attribute
/////////////////////////////////////////////////////////////////////////

  private ChartModel model;
  private Series series;
  private BAxis xaxis;
  private BAxis yaxis;

}
