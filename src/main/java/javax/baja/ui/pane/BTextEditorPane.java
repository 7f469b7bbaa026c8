package javax.baja.ui.pane;

public class BTextEditorPane extends BPane
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTextEditorPane.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
