// Stand-in for the desktop shell's view framework (javax.baja.workbench.view): an editor showing a
// loaded value, placed in a shell that offers the refresh command and the view's exporters.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

/**
 * BWbView shows a value in the desktop shell.
 */
public class BWbView
  extends BWbEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);
}
