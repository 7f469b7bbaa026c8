package javax.baja.ui;

public class BBinding extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBinding.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
