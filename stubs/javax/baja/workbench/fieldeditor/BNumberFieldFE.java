// Stand-in for the desktop shell's field editor of numbers (javax.baja.workbench.fieldeditor): the
// text editor of simple values, as its own type so an editor of another value type is replaced.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNumberFieldFE edits numbers as text.
 */
public class BNumberFieldFE
  extends com.tridium.workbench.fieldeditors.BTextFieldFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberFieldFE.class);
}
