/*
 * Ties a worker's lifetime to the component's. started() passes the maxThreads property to a
 * ThreadPoolWorker and starts it under the type name, and stopped() stops it.
 */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BThreadPoolWorker is a component whose worker runs while the
 * component is started, on up to maxThreads threads.
 */
public abstract class BThreadPoolWorker
  extends BComponent
{
  public static final Property maxThreads = newProperty(0, 1, null);
  public int getMaxThreads() { return getInt(maxThreads); }
  public void setMaxThreads(int v) { setInt(maxThreads, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreadPoolWorker.class);

  public BThreadPoolWorker()
  {
  }

  public BThreadPoolWorker(int maxThreads)
  {
    setMaxThreads(maxThreads);
  }

  /**
   * Both started() and stopped() call this, so it should return the same worker each time, or stop
   * would reach a worker other than the one started.
   */
  public abstract Worker getWorker();

  public void started()
    throws Exception
  {
    Worker w = getWorker();
    if (w instanceof ThreadPoolWorker) ((ThreadPoolWorker)w).setMaxThreads(getMaxThreads());
    w.start(getType().getTypeName());
  }

  public void stopped()
    throws Exception
  {
    getWorker().stop();
  }
}
