package javax.baja.ui.pane;

public class BCanvasPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCanvasPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
