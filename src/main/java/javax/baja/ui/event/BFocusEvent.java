/*
 * Carries a keyboard focus change for a widget, with a temporary flag added to the widget event's
 * id and source. The id tells whether focus was gained or lost, and toString turns it into a label
 * followed by the source widget's type.
 */
package javax.baja.ui.event;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BFocusEvent models keyboard focus change events on a widget.
 * Type values are:
 *   - BFocusEvent.FOCUS_GAINED
 *   - BFocusEvent.FOCUS_LOST
 *   
 *
 */
public class BFocusEvent
  extends BWidgetEvent
{

  public BFocusEvent(int type, BWidget source, boolean temporary)
  {
    super(type, source);
    this.temporary = temporary;
  }

  /**
   * Leaves temporary false, with id 0 and no source from the base class's empty constructor.
   */
  public BFocusEvent() {} 

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public boolean isTemporary()
  {
    return temporary;
  }

  public String toString(Context cx) 
  { 
    // Any id other than the two focus constants prints as ?. For example, id 1004 gives
    // FocusGained src= followed by the widget type.
    String id = "?";
    switch(getId())
    {
      case FOCUS_GAINED  : id = "FocusGained"; break;
      case FOCUS_LOST    : id = "FocusLost"; break;      
    }
    return id + " src=" + getWidget().getType();  
  }

  private boolean temporary;

  public static final int FOCUS_GAINED = 1004;
  public static final int FOCUS_LOST   = 1005;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFocusEvent.class); 
}
