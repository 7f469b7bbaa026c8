package javax.baja.ui.pane;

public class BResponsivePane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BResponsivePane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
