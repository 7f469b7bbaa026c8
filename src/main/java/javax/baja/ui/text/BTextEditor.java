package javax.baja.ui.text;

public class BTextEditor extends javax.baja.ui.BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTextEditor.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
