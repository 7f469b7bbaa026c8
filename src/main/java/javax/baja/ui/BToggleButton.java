package javax.baja.ui;

public class BToggleButton extends BAbstractButton
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BToggleButton.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
