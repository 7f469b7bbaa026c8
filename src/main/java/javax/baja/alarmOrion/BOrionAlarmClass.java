/*
 * Stores per-alarm-class alarm statistics as Orion database rows, each keyed by a class name. It
 * also copies those statistics onto the matching BAlarmClass of the station's BAlarmService. The
 * static get method looks a name up first in a static cache, then in the database, and inserts a
 * new zero-count row when neither has it. The after-insert, after-update and after-delete hooks
 * keep the cache in step with the rows, and insert and update also push the counts to the alarm
 * service through updateAlarmClass.
 */
package javax.baja.alarmOrion;

import com.tridium.alarmOrion.OrionObjectCache;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrionAlarmClass extends BOrionObject{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  //property id
  public static final Property id = newProperty(Flags.SUMMARY | Flags.READONLY, -1 , ID_KEY);
  /**
   * Defaults to -1, and the READONLY flag keeps it from being edited as an ordinary property.
   */
  public int getId() { return getInt(id); }
  public void setId(int v) { setInt(id, v, null); }

  /**
   * This name is the single key used in three places: get's database lookup, the static cache, and
   * updateAlarmClass's match against BAlarmClass component names.
   */
  public static final Property alarmClass = newProperty(Flags.SUMMARY, "", 
     BFacets.make(BFacets.make("unique", true), BFacets.make("width", 64)));
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  /**
   * Property unackedAlarmCount.
   */
  public static final Property unackedAlarmCount = newProperty(Flags.SUMMARY, 0, null);

  /**
   * Get the property unackedAlarmCount.
   */
  public int getUnackedAlarmCount() { return getInt(unackedAlarmCount); }

  /**
   * Set the property unackedAlarmCount.
   */
  public void setUnackedAlarmCount(int v) { setInt(unackedAlarmCount, v, null); }

  /**
   * Property openAlarmCount.
   */
  public static final Property openAlarmCount = newProperty(Flags.SUMMARY, 0, null);

  /**
   * Get the property openAlarmCount.
   */
  public int getOpenAlarmCount() { return getInt(openAlarmCount); }

  /**
   * Set the property openAlarmCount.
   */
  public void setOpenAlarmCount(int v) { setInt(openAlarmCount, v, null); }

  /**
   * Property inAlarmCount.
   */
  public static final Property inAlarmCount = newProperty(Flags.SUMMARY, 0, null);

  /**
   * Get the property inAlarmCount.
   */
  public int getInAlarmCount() { return getInt(inAlarmCount); }

  /**
   * Set the property inAlarmCount.
   */
  public void setInAlarmCount(int v) { setInt(inAlarmCount, v, null); }

  /**
   * Property totalAlarmCount.
   */
  public static final Property totalAlarmCount = newProperty(Flags.SUMMARY, 0, null);

  /**
   * Get the property totalAlarmCount.
   */
  public int getTotalAlarmCount() { return getInt(totalAlarmCount); }

  /**
   * Set the property totalAlarmCount.
   */
  public void setTotalAlarmCount(int v) { setInt(totalAlarmCount, v, null); }

  /**
   * Property timeOfLastAlarm.
   */
  public static final Property timeOfLastAlarm = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);

  /**
   * Get the property timeOfLastAlarm.
   */
  public BAbsTime getTimeOfLastAlarm() { return (BAbsTime)get(timeOfLastAlarm); }

  /**
   * Set the property timeOfLastAlarm.
   */
  public void setTimeOfLastAlarm(BAbsTime v) { set(timeOfLastAlarm, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmClass.class);
  /**
   * This is the same object as TYPE, cast so it can be passed to OrionSession.select.
   */
  public static final OrionType ORION_TYPE = (OrionType)BOrionAlarmClass.TYPE;

////////////////////////////////////////////////////////////////
// Static Methods
////////////////////////////////////////////////////////////////
public static BOrionAlarmClass get(String alarmClassName, OrionSession session){
  // On a cache hit the session argument is ignored, so every caller shares the same cached
  // instance.
  if(cache.contains(alarmClassName))
    return (BOrionAlarmClass)cache.get(alarmClassName);
  BOrionAlarmClass alarmClass;
  // Selects rows whose alarmClass property equals the requested name.
  OrionCursor cursor = session.select(ORION_TYPE, new PropertyValue(BOrionAlarmClass.alarmClass, BString.make(alarmClassName)));
  // Only the first matching row is used; any further matches are not read.
  if(cursor.next())
  {
    alarmClass = (BOrionAlarmClass)cursor.get();
    cursor.close();
  }
  else
  {
    cursor.close();
    // A new row starts with every count at 0, timeOfLastAlarm at BAbsTime.NULL and id at -1 until
    // the insert.
    alarmClass = new BOrionAlarmClass();
    alarmClass.setAlarmClass(alarmClassName);
    session.insert(alarmClass);
  }
  // Both branches cache the object, so a later call with the same name returns it without a query.
  cache.put(alarmClassName, alarmClass);
  return alarmClass;
}
////////////////////////////////////////////////////////////////
// BOrionObject Overrides
////////////////////////////////////////////////////////////////
  public void afterDelete(OrionSession s)
  {
    // Removes the entry by the current name; if the name was changed since it was cached, the old
    // key stays.
    cache.remove(getAlarmClass());    
  }
  public void afterInsert(OrionSession s)
  {
    cache.put(getAlarmClass(), this);
    updateAlarmClass();
  }
  public void afterUpdate(OrionSession s)
  {
    // Uses update rather than put, keeping the cache entry for this name pointed at this instance.
    cache.update(getAlarmClass(), this);
    updateAlarmClass();
  }
  
  /**
   * Scans the service's alarm classes for the first whose component name equals this row's name;
   * if none matches, nothing changes.
   */
  public void updateAlarmClass(){
    BAlarmService armService;
    armService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmClass[] alarmClasses = armService.getAlarmClasses(); 
    for(int i = 0; i < alarmClasses.length; i++)
    {
      if(alarmClasses[i].getName().equals(this.getAlarmClass()))
      {
        alarmClasses[i].setUnackedAlarmCount(this.getUnackedAlarmCount());
        alarmClasses[i].setOpenAlarmCount(this.getOpenAlarmCount());
        alarmClasses[i].setInAlarmCount(this.getInAlarmCount());
        alarmClasses[i].setTotalAlarmCount(this.getTotalAlarmCount());
        alarmClasses[i].setTimeOfLastAlarm(this.getTimeOfLastAlarm());
        // Stops after the first match, so only one BAlarmClass receives the five values.
        break;
      }
    }    
  }
  /**
   * Static, so a single cache is shared by every session and every instance of this class.
   */
  private static OrionObjectCache cache = new OrionObjectCache(100);
}
