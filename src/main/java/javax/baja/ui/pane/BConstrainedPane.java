package javax.baja.ui.pane;

public class BConstrainedPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BConstrainedPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
