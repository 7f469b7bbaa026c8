package javax.baja.ui;

public class BAbstractButton extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAbstractButton.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
