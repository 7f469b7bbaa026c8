package javax.baja.ui.pane;

public class BPane extends javax.baja.ui.BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
