package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

import com.tridium.sys.engine.EngineUtil;

/**
 * Invocation is an action invocation kept to run later, on a worker
 * thread: running it invokes the action on its component directly,
 * without posting it again.
 */
public class Invocation
  implements Runnable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
  }

  public void run()
  {
    EngineUtil.doInvoke(target, action, arg, cx);
  }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
}
