package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * DeviceExtsColumn shows the names of the extensions of a device
 * of the kind of the given prototype.
 */
public class DeviceExtsColumn
  extends MgrColumn
{
  public DeviceExtsColumn(BDevice prototype)
  {
    super("Exts", 0);
    this.prototype = prototype;
  }

  public Object get(Object row)
  {
    StringBuilder s = new StringBuilder();
    BDeviceExt[] exts = ((BDevice)row).getChildren(BDeviceExt.class);
    for (int i = 0; i < exts.length; ++i)
    {
      if (s.length() > 0) s.append(", ");
      s.append(exts[i].getName());
    }
    return s.toString();
  }

  BDevice prototype;
}
