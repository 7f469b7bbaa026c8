package javax.baja.ui;

public class BBorder extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBorder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
