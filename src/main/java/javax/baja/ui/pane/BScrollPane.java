package javax.baja.ui.pane;

public class BScrollPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BScrollPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
