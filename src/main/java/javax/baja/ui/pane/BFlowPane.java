package javax.baja.ui.pane;

public class BFlowPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BFlowPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
