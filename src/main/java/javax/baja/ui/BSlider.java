package javax.baja.ui;

public class BSlider extends BWidget
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BSlider.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
