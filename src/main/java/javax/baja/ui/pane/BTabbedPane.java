package javax.baja.ui.pane;

public class BTabbedPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTabbedPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
