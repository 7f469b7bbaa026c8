package javax.baja.ui.pane;

public class BSplitPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BSplitPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
