package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWidgetApplication is the component the open shells are mounted
 * under while their windows are showing.  Constructing one makes it
 * the application returned by BWidget.getApplication().
 */
public class BWidgetApplication
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetApplication.class);

  public BWidgetApplication()
  {
    application = this;
  }

  /**
   * The shells mounted under the application.
   */
  public BWidgetShell[] getShells()
  {
    return getChildren(BWidgetShell.class);
  }

  static BWidgetApplication application;
}
