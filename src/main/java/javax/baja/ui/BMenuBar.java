package javax.baja.ui;

public class BMenuBar extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BMenuBar.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
