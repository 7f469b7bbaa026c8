/*
 * Stores one backup as a struct of timestamp, host, path and user, and keeps a bounded history of
 * these records as children of the backup service. list collects the records under the service.
 * append trims the first-listed records before adding itself, so after an append the service holds
 * at most eleven.
 */
package com.tridium.backup;

import javax.baja.backup.BBackupService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The caller fills a record through its setters before calling append; only these four properties
 * are stored.
 */
public class BBackupRecord
  extends BStruct
{
////////////////////////////////////////////////////////////////
// timestamp
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code timestamp} property.
   * @see #getTimestamp
   * @see #setTimestamp
   */
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);

  /**
   * Get the {@code timestamp} property.
   * @see #timestamp
   */
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }

  /**
   * Set the {@code timestamp} property.
   * @see #timestamp
   */
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

////////////////////////////////////////////////////////////////
// host
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code host} property.
   * @see #getHost
   * @see #setHost
   */
  public static final Property host = newProperty(0, "", null);

  /**
   * Get the {@code host} property.
   * @see #host
   */
  public String getHost() { return getString(host); }

  /**
   * Set the {@code host} property.
   * @see #host
   */
  public void setHost(String v) { setString(host, v, null); }

////////////////////////////////////////////////////////////////
// path
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code path} property.
   * @see #getPath
   * @see #setPath
   */
  public static final Property path = newProperty(0, "", null);

  /**
   * Get the {@code path} property.
   * @see #path
   */
  public String getPath() { return getString(path); }

  /**
   * Set the {@code path} property.
   * @see #path
   */
  public void setPath(String v) { setString(path, v, null); }

////////////////////////////////////////////////////////////////
// user
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code user} property.
   * @see #getUser
   * @see #setUser
   */
  public static final Property user = newProperty(0, "", null);

  /**
   * Get the {@code user} property.
   * @see #user
   */
  public String getUser() { return getString(user); }

  /**
   * Set the {@code user} property.
   * @see #user
   */
  public void setUser(String v) { setString(user, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Type for this class.
   */
  public static final Type TYPE = Sys.loadType(BBackupRecord.class);

  public static BBackupRecord[] list(BBackupService service)
  {
    // Returns every BBackupRecord child of the service in the order getChildren gives them;
    // children of other types are left out.
    return service.getChildren(BBackupRecord.class);
  }

  public void append(BBackupService service)
  {
    BBackupRecord[] list = list(service);
    // The list is rebuilt after each removal because removing a child changes the children. With
    // 12 records, two are removed, leaving 10, and the add below brings the count to 11.
    while (list.length > 10)
    {
      service.remove(list[0].getPropertyInParent());
      list = list(service);
    }

    // The record is added only after trimming, so the new one is never among those removed.
    service.add(null, this, Flags.HIDDEN);
  }
}
