package javax.baja.ui.event;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BWidgetEvent is the base class of all events.
 * It contains an integer ID and the source widget.
 *
 *
 */
public class BWidgetEvent
  extends BStruct
{

  public BWidgetEvent(int id, BWidget source)
  {
    this.id = id;
    this.source = source;
  }

  public BWidgetEvent() {}

  public int getId() { return id; }

  public BWidget getWidget() { return source; }

  private int id;
  private BWidget source;

  public static final int MODIFIED         = 1;
  public static final int ACTION_PERFORMED = 2;
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);

}
