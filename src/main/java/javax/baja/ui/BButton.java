package javax.baja.ui;

public class BButton extends BAbstractButton
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BButton.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
