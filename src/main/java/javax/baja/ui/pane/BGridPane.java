package javax.baja.ui.pane;

public class BGridPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BGridPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
