package javax.baja.ui.wizard;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BWizardHeader is the header across the top of a wizard's page;
 * dialogs lay it out against their edges.
 */
public class BWizardHeader
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizardHeader.class);
}
