package javax.baja.ui;

public class BMenu extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BMenu.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
