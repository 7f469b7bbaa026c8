package javax.baja.ui;

public class BListDropDown extends BDropDown
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BListDropDown.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
