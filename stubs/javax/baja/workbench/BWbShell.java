// Stand-in for the desktop shell (javax.baja.workbench.BWbShell): a shell that knows the
// target of the ord it shows.
package javax.baja.workbench;

import javax.baja.naming.OrdTarget;

/**
 * BWbShell is a shell showing the target of an ord.
 */
public interface BWbShell
{
  OrdTarget getActiveOrdTarget();
}
