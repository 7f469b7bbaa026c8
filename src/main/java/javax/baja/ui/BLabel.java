package javax.baja.ui;

public class BLabel extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLabel.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
