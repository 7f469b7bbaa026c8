package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSimpleJob is a job whose work is one call of run(Context) on a
 * thread of its own.
 */
public abstract class BSimpleJob
  extends BJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);

  public abstract void run(Context cx)
    throws Exception;

  public void doRun(Context cx)
    throws Exception
  {
    run(cx);
  }
}
