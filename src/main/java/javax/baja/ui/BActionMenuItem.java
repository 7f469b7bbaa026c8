package javax.baja.ui;

public class BActionMenuItem extends BMenuItem
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BActionMenuItem.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
