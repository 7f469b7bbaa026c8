package javax.baja.ui;

public class BScrollBar extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BScrollBar.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
