package javax.baja.driver;

import javax.baja.agent.AgentList;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A BDeviceFolder is a BFolder which resides within BDeviceNetwork.
 */
public abstract class BDeviceFolder
  extends BFolder
  implements BIDeviceFolder
{

  /**
   * Get the network which this folder resides in.
   */
  public final BDeviceNetwork getNetwork()
  {
    for(BComplex p = getParent();p != null;p = p.getParent())
      if (p instanceof BDeviceNetwork)
        return (BDeviceNetwork)p;
    throw new IllegalStateException();
  }

  /**
   * Get the type used for new devices.
   */
  public final Type getDeviceType()
  {
    return getNetwork().getDeviceType();
  }

  /**
   * Get the type used for new device folders.
   */
  public final Type getDeviceFolderType()
  {
    return getNetwork().getDeviceFolderType();
  }

/////////////////////////////////////////////////////////////////////////
// Presentation
/////////////////////////////////////////////////////////////////////////

  public String toString(Context cx)
  { 
    return "";
  }

  /**
   * Make sure the device manager is among the agents.
   */
  public AgentList getAgents(Context cx)
  {
    TypeInfo deviceManager = Sys.getRegistry().getType("driver:DeviceManager");
    AgentList al = super.getAgents(cx);
    for(int i = 0; i<al.size(); i++)
      if (al.get(i).getAgentType().is(deviceManager)) 
        return al;

    al.add(deviceManager.getAgentInfo());
    return al;
  }  

  /**
   * Use a dynamic "icon" slot if present, otherwise the default icon.
   */
  public BIcon getIcon() 
  { 
    BValue dynamic = get("icon");
    
    if ((Object)dynamic instanceof BIcon)
      return (BIcon)(Object)dynamic;
    else
      return icon; 
  }

  private static final BIcon icon = BIcon.std("deviceFolder.png");
  
/////////////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);

}
