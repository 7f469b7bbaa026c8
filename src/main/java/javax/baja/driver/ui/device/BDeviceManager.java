/*
 * Workbench manager for devices that plugs a DeviceModel and a DeviceController, each given this
 * manager, into the base manager through its factory methods.
 */
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BDeviceManager manages the devices of a network or device folder.
 */
public class BDeviceManager
  extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);

  protected MgrModel makeModel() { return new DeviceModel(this); }

  protected MgrController makeController() { return new DeviceController(this); }
}
