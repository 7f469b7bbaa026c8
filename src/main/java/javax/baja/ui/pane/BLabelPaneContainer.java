package javax.baja.ui.pane;

public class BLabelPaneContainer extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLabelPaneContainer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
