package javax.baja.ui.pane;

public class BBorderPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBorderPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
