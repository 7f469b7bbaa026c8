/*
 * Carries which model changed, the kind of change and, for spec-level events, the spec involved;
 * the fields are set only in the constructors. The two-argument constructor leaves the spec null,
 * as used for MODEL_MODIFIED.
 */
package javax.baja.chart;

/**
 * ChartModelEvent is used to notify clients of model level changes.
 */
public class ChartModelEvent
{

  /**
   * Event kinds read back by getId and by toString; any other id prints as unrecognizedEventId.
   */
  public static final int MODEL_MODIFIED = 0;
  public static final int SPEC_ADDED     = 1;
  public static final int SPEC_REMOVED   = 2;
  public static final int SPEC_MODIFIED  = 3;

  public ChartModelEvent(ChartModel model, int id)
  {
    this.model = model;
    this.id    = id;
  }

  public ChartModelEvent(ChartModel model, int id, ChartSpec spec)
  {
    this.model = model;
    this.id    = id;
    this.spec  = spec;
  }

  public ChartModel getModel() { return model; }

  public int getId() { return id; }

  public ChartSpec getSpec() { return spec; }

  /**
   * Spec events append the spec's own string form, while a model event prints no spec.
   */
  public String toString()
  {
    StringBuffer s = new StringBuffer(32);
    s.append("ChartModelEvent.");
    switch(id)
    {
      case MODEL_MODIFIED: s.append("modelModified"); break;
      case SPEC_ADDED:     s.append("specAdded:").append(spec); break;
      case SPEC_REMOVED:   s.append("specRemoved:").append(spec); break;
      case SPEC_MODIFIED:  s.append("specModified:").append(spec); break;
      default:             s.append("unrecognizedEventId"); break;
    }
    return s.toString();
  }
  private ChartModel model;
  private int id;
  private ChartSpec spec;

}
