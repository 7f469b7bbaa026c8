package javax.baja.ui;

public class BToggleMenuItem extends BMenuItem
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BToggleMenuItem.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
