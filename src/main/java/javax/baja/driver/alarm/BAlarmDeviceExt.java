package javax.baja.driver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIRemoteAlarmRecipient;
import javax.baja.alarm.BIRemoteAlarmSource;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmDeviceExt defines properties and methods for a 
 * devices' extension used for alarm routing and acknowledgement.
 *
 */
public abstract class BAlarmDeviceExt extends BDeviceExt
  implements BIRemoteAlarmSource, BIRemoteAlarmRecipient
{
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////
  
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", 
    BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE"), "uxFieldEditor", BString.make("alarm:AlarmClassEditor"))
  );
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }  
  
  public static final Property lastReceivedTime = newProperty(9, BAbsTime.NULL, BFacets.make("showMilliseconds", BBoolean.TRUE));
  public BAbsTime getLastReceivedTime() { return (BAbsTime)get(lastReceivedTime); }
  public void setLastReceivedTime(BAbsTime v) { set(lastReceivedTime, v, null); }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////
  
  public static final Action routeAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  /**
   * Route the specified alarm record down to the device.
   */
  public void routeAlarm(BAlarmRecord alarmRecord) { invoke(routeAlarm, alarmRecord, null); }
  
  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  /**
   * Acknowledge the specified alarm record down to the device.
   * It returns true if successfully acked.
   */
  public BBoolean ackAlarm(BAlarmRecord alarmRecord) 
  { return (BBoolean)invoke(ackAlarm, alarmRecord, null); }

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  /** Subclasses must implement */
  public abstract void doRouteAlarm(BAlarmRecord alarmRecord) throws Exception;

  /** 
   * Subclasses must implement.  Return true if the 
   * alarm is acknowledged, false if not.
   */
  public abstract BBoolean doAckAlarm(BAlarmRecord alarmRecord) throws Exception;

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDeviceExt.class);

  /** Cannot add as child */
  public boolean isChildLegal(BComponent child) { return false; }
  
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("navOnly/alarmService.png");

}
