// Stand-in for the desktop shell (javax.baja.workbench.BWbShell): a shell that knows the
// target of the ord it shows and a command that refreshes its view.
package javax.baja.workbench;

import javax.baja.naming.OrdTarget;
import javax.baja.ui.Command;

/**
 * BWbShell is a shell showing the target of an ord.
 */
public interface BWbShell
{
  OrdTarget getActiveOrdTarget();

  /**
   * The command that shows the active view afresh.
   */
  Command getRefreshCommand();
}
