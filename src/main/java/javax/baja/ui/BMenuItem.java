package javax.baja.ui;

public class BMenuItem extends BAbstractButton
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BMenuItem.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
