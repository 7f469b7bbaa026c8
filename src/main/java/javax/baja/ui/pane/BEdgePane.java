package javax.baja.ui.pane;

public class BEdgePane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEdgePane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
