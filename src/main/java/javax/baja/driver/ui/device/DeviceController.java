package javax.baja.driver.ui.device;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.workbench.mgr.folder.FolderController;

/**
 * DeviceController is the controller of a device manager.
 */
public class DeviceController
  extends FolderController
{
  public DeviceController(BDeviceManager manager)
  {
    super(manager);
  }

  /**
   * Edit the template config of the selected devices, when they have one.
   */
  public void doEditTemplate(Context cx)
    throws Exception
  {
    DeviceTemplateEdit edit = new DeviceTemplateEdit(getManager(), "Template Config");
    if (edit.getColumns().length == 0) return;
    BComponent[] sel = getManager().getModel().getTable().getSelectedComponents();
    for (int i = 0; i < sel.length; ++i) edit.addRow(sel[i], sel[i].getName(), null);
    edit.open();
  }
}
