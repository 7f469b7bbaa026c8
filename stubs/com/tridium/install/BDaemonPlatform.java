/*
 * Stand-in for the platform installer's view of a host's platform. The
 * facts the daemon reports about its host (ids, parts, time zone,
 * settings) are properties set by whoever configures the daemon; the
 * installed modules and their profiles are read from the daemon's home
 * through its session.
 */
package com.tridium.install;

import java.util.LinkedHashSet;
import java.util.Set;

import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BBrandPart;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.install.part.BVmPart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BModuleContent;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * BDaemonPlatform is a host's platform as its daemon reports it.
 */
public abstract class BDaemonPlatform
  extends BComponent
{
  public static final Property hostId = newProperty(0, "", null);
  public static final Property hostName = newProperty(0, "", null);
  public static final Property allowStationRestart = newProperty(0, true, null);
  public static final Property niagaraR2Enabled = newProperty(0, false, null);
  public static final Property osTimeZone = newProperty(0, BTimeZone.NULL, null);
  public static final Property osPart = newProperty(0, new BPart(), null);
  public static final Property archPart = newProperty(0, new BPart(), null);
  public static final Property nrePart = newProperty(0, new BNrePart(), null);
  public static final Property vmPart = newProperty(0, new BVmPart(), null);
  public static final Property brandPart = newProperty(0, new BBrandPart(), null);
  /** The further parts installed, as children. */
  public static final Property otherParts = newProperty(0, new BComponent(), null);

  public String getHostId() { return getString(hostId); }
  public void setHostId(String v) { setString(hostId, v, null); }
  public String getHostName() { return getString(hostName); }
  public void setHostName(String v) { setString(hostName, v, null); }
  public boolean getAllowStationRestart() { return getBoolean(allowStationRestart); }
  public void setAllowStationRestart(boolean v) { setBoolean(allowStationRestart, v, null); }
  public boolean getNiagaraR2Enabled() { return getBoolean(niagaraR2Enabled); }
  public void setNiagaraR2Enabled(boolean v) { setBoolean(niagaraR2Enabled, v, null); }
  public BTimeZone getOsTimeZone() { return (BTimeZone)get(osTimeZone); }
  public void setOsTimeZone(BTimeZone v) { set(osTimeZone, v, null); }
  public BPart getOsPart() { return (BPart)get(osPart); }
  public void setOsPart(BPart v) { set(osPart, v, null); }
  public BPart getArchPart() { return (BPart)get(archPart); }
  public void setArchPart(BPart v) { set(archPart, v, null); }
  public BNrePart getNrePart() { return (BNrePart)get(nrePart); }
  public void setNrePart(BNrePart v) { set(nrePart, v, null); }
  public BVmPart getVmPart() { return (BVmPart)get(vmPart); }
  public void setVmPart(BVmPart v) { set(vmPart, v, null); }
  public BBrandPart getBrandPart() { return (BBrandPart)get(brandPart); }
  public void setBrandPart(BBrandPart v) { set(brandPart, v, null); }
  public BComponent getOtherParts() { return (BComponent)get(otherParts); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonPlatform.class);

  protected BDaemonPlatform(BDaemonSession session)
  {
    this.session = session;
  }

  public BDaemonSession getDaemonSession() { return session; }

  /**
   * Throw unless the session with the daemon is usable.
   */
  public void checkSession()
    throws Exception
  {
    if (session == null) throw new IllegalStateException("No daemon session");
    session.check();
  }

  /**
   * The modules installed in the daemon's home; init() reads them.
   */
  public BModuleList getModuleList()
  {
    return new BModuleList(session);
  }

  /**
   * The profiles the installed modules have parts for: the suffix
   * after the last "-" of each module part's name.
   */
  public BModuleContent getModuleContent()
    throws Exception
  {
    BModuleList list = getModuleList();
    list.init();
    Set<String> profiles = new LinkedHashSet<>();
    for (BModuleInstallable m : list.getModules().getChildren(BModuleInstallable.class))
    {
      String name = m.getModulePart().getPartName();
      int dash = name.lastIndexOf('-');
      if (dash > 0) profiles.add(name.substring(dash + 1));
    }
    BModuleContent content = new BModuleContent();
    content.setProfiles(String.join(",", profiles));
    return content;
  }

  private final BDaemonSession session;
}
