/*
 * Device manager state that adds nothing to FolderState.
 */
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.folder.FolderState;

public class DeviceState
  extends FolderState
{
}
