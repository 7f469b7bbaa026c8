// Stand-in for the desktop shell's field editor of absolute times (javax.baja.workbench.fieldeditor): the
// text editor of simple values, as its own type so an editor of another value type is replaced.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbsTimeFieldFE edits absolute times as text.
 */
public class BAbsTimeFieldFE
  extends com.tridium.workbench.fieldeditors.BTextFieldFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeFieldFE.class);
}
