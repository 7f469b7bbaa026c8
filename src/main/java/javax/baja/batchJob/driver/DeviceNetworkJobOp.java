package javax.baja.batchJob.driver;

import java.util.HashMap;
import java.util.Map;

import javax.baja.batchJob.BatchJobOpImpl;
import javax.baja.driver.BDevice;
import javax.baja.sys.Context;

/**
 * Batch network job op implementation.
 */
public class DeviceNetworkJobOp
  extends BatchJobOpImpl
{
  public DeviceNetworkJobOp(Context base)
  {
    super(base);
  }

  /**
   * Mark device as failed; future job steps will not process it.
   * @param device The device in question
   */
  public void setDeviceFailed(BDevice device)
  {
    setDeviceAttribute(device, "deviceFailed", Boolean.TRUE);
  }

  /**
   * Check whether a device has been marked as failed
   * @param device The device in question
   * @return true if it failed, false otherwise
   */
  public boolean deviceFailed(BDevice device)
  {
    Boolean b = (Boolean)getDeviceAttribute(device, "deviceFailed");
    return b != null && b;
  }

  public Object setDeviceAttribute(BDevice device, Object key, Object value)
  {
    Map<Object, Object> deviceAttributes = (Map<Object, Object>)getAttribute(device.getOrdInSpace());
    if (deviceAttributes == null)
    {
      deviceAttributes = new HashMap<Object, Object>();
      setAttribute(device.getOrdInSpace(), deviceAttributes);
    }
    return deviceAttributes.put(key, value);
  }

  public Object getDeviceAttribute(BDevice device, Object key)
  {
    Map<Object, Object> deviceAttributes = (Map<Object, Object>)getAttribute(device.getOrdInSpace());
    return deviceAttributes == null ? null : deviceAttributes.get(key);
  }

  public Object removeDeviceAttribute(BDevice device, Object key)
  {
    Map<Object, Object> deviceAttributes = (Map<Object, Object>)getAttribute(device.getOrdInSpace());
    return deviceAttributes == null ? null : deviceAttributes.remove(key);
  }

  public void removeAllDeviceAttributes(BDevice device)
  {
    removeAttribute(device.getOrdInSpace());
  }
}
