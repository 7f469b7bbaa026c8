package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWorker is a component which runs a Worker thread while it is
 * running.
 */
public abstract class BWorker
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorker.class);

  /**
   * Get the worker, made on first call.
   */
  public abstract Worker getWorker();

  /**
   * The name of the worker's thread.
   */
  protected String getWorkerThreadName()
  {
    return "Worker:" + getName();
  }

  public void started()
    throws Exception
  {
    super.started();
    getWorker().start(getWorkerThreadName());
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    getWorker().stop();
  }
}
