package javax.baja.ui;

public class BTextField extends javax.baja.ui.text.BTextEditor
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTextField.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
