package javax.baja.job;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJobService holds the jobs submitted in the station, each mounted
 * as a child while it is kept.
 */
public class BJobService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobService.class);

  /**
   * The jobs the service holds.
   */
  public BJob[] getJobs()
  {
    return getChildren(BJob.class);
  }
}
