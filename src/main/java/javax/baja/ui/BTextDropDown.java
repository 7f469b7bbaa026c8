package javax.baja.ui;

public class BTextDropDown extends BDropDown
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTextDropDown.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
