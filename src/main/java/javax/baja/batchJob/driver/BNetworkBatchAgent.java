package javax.baja.batchJob.driver;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.BIAgent;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkBatchAgent extends BSingleton implements BIAgent
{
  public static final BNetworkBatchAgent INSTANCE = new BNetworkBatchAgent();

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNetworkBatchAgent.class);

  /**
   * Retrieves the network's BNetworkBatchAgent instance
   * @param nw BDeviceNetwork to retrieve BNetworkBatchAgent from
   */
  public static BNetworkBatchAgent get(BDeviceNetwork nw, Context cx)
  {
    return (BNetworkBatchAgent)nw.getAgents(cx)
      .filter(AgentFilter.is(TYPE))
      .getDefault()
      .getInstance();
  }

  /**
   * Retrieves the device's BNetworkBatchAgent instance.
   * @param device BDevice to retrieve BNetworkBatchAgent from
   */
  public static BNetworkBatchAgent get(BDevice device)
  {
    return get(device.getNetworkType());
  }

  /**
   * Retrieves the BNetworkBatchAgent instance corresponding to the device network type.
   * @param nwType The network Type to retrieve BNetworkBatchAgent from
   */
  public static BNetworkBatchAgent get(Type nwType)
  {
    return (BNetworkBatchAgent)Sys.getRegistry().getAgents(nwType.getTypeInfo())
      .filter(AgentFilter.is(TYPE))
      .getDefault()
      .getInstance();
  }

  /**
   * Gets list of devices to use in normal batch processing of all devices in the network.
   * Default implementation is to return same as {@link BDeviceNetwork#getDevices()}.
   * @param nw the BDeviceNetwork to operate on
   * @return array of 'batch' devices
   * @throws Exception can be any exception
   */
  public BDevice[] listBatchDevices(BDeviceNetwork nw)
    throws Exception
  {
    return nw.getDevices();
  }

  /**
   * Determine if provided device should be 'batch' processed.  Default implementation
   * returns true.
   * @param device BDevice to examine
   */
  public boolean isBatchDevice(BDevice device)
  {
    return true;
  }

  /**
   * Gets the id of the {@link BDevice}.
   * Default implementation is device's name.  Is used for uniquely identifying a device
   * within a network.
   * @param device BDevice to get unique id 
   */
  public BSimple getBatchDeviceId(BDevice device)
  {
    return BString.make(device.getName());
  }

  /**
   * Get the network of the device.
   * @param device BDevice to get the network of
   */
  public BDeviceNetwork getDeviceNetwork(BDevice device)
  {
    return device.getNetwork();
  }

  /**
   * Get the device in the network with the uniquely provided device id.
   * @param nw the BDeviceNetwork to operate on
   * @param id the uniquely provided name or address to device
   */
  public BDevice getBatchDevice(BDeviceNetwork nw, BSimple id)
  {
    // only plain slot names can match a device, anything else must not reach the query
    if (!SlotPath.isValidName(id.toString()))
    {
      return null;
    }
    BITable<?> table = (BITable<?>)BOrd.make("bql:select slotPath from" + " " + nw.getDeviceType().toString() + " where name ='" + id.toString() +"\'").get(nw);
    try (TableCursor<? extends BIObject> c = table.cursor();)
    {
      if (c.next())
      {
        return (BDevice)BOrd.make(c.cell(table.getColumns().get(0)).toString()).get(nw);
      }
    }
    return null;
  }

  /**
   * Get the device from the specified network using the provided id.
   * @param base is used as the base component to find the device network
   * @param networkType the type of network to search for the device in
   * @param id the uniquely provided name or network address of the device
   */
  public BDevice getBatchDevice(BObject base, TypeInfo networkType, BSimple id)
  {
    try
    {
      BDeviceNetwork network = (BDeviceNetwork)BOrd.make("service:" + networkType.toString()).get(base);

      BDevice[] devices = listBatchDevices(network);

      if (devices.length == 0)
      {
        return null;
      }

      for (BDevice device : devices)
      {
        if (device.getName().equals(id.toString()))
        {
          return device;
        }
      }
    }
    catch (Exception e)
    {
      // exception is ignored, returns null
    }
    return null;
  }
}
