/*
 * Lists file devices in a device manager whose model sets the table columns: path, name, type,
 * device extensions, base ord, status, enabled, health and fault cause.
 */
package com.tridium.driver.file.ui;

import com.tridium.driver.file.BFileDevice;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;

public class BFileDeviceManager extends BDeviceManager
{
  //
  // BComponent
  //
  public javax.baja.sys.Type getType()  { return TYPE; }

  //
  // BDeviceManager
  //
  protected MgrModel makeModel() { return new FileDeviceModel(this); }

  public class FileDeviceModel extends DeviceModel
  {
    /**
     * The constructor is package-private, so the model is created only through makeModel.
     */
    FileDeviceModel(BFileDeviceManager mgr) { super(mgr); }

    protected MgrColumn[] makeColumns()
    {
      // Columns appear in array order. The device-extension column is given a new BFileDevice, and
      // only the base ord is file-specific.
      return new MgrColumn[]
      {
        new MgrColumn.Path(2), new MgrColumn.Name(), new MgrColumn.Type(), 
        new DeviceExtsColumn(new BFileDevice()), 
        new MgrColumn.Prop(BFileDevice.baseOrd, 1),
        new MgrColumn.Prop(BDevice.status),
        new MgrColumn.Prop(BDevice.enabled, 3),
        new MgrColumn.Prop(BDevice.health),
        new MgrColumn.Prop(BDevice.faultCause)
      };
    }
  }

  public static final javax.baja.sys.Type TYPE = Sys.loadType(BFileDeviceManager.class);
}
