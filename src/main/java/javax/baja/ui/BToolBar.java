package javax.baja.ui;

public class BToolBar extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BToolBar.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
