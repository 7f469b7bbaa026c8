// Stand-in for the web UI framework (javax.baja.hx.px): the handler a px render strategy gives
// for mouse events the browser sends back about a widget.
package javax.baja.hx.px;

import javax.baja.hx.HxOp;
import javax.baja.ui.event.BMouseEvent;

/**
 * MouseEventCommand handles a browser mouse event on a widget.
 */
public abstract class MouseEventCommand
{
  public abstract void handle(BMouseEvent event, HxOp op)
    throws Exception;
}
