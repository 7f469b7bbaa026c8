package javax.baja.email;

import com.tridium.email.MailPlatformHandler;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailAccount models a connection to a remote service.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "hostname",
    type = "String",
    defaultValue = "new String()"
  ),
  @NiagaraProperty(
    name = "port",
    type = "int",
    defaultValue = "-1",
    facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(-1))")
  ),
  @NiagaraProperty(
    name = "account",
    type = "String",
    defaultValue = "new String()"
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  ),
  @NiagaraProperty(
    name = "pollrate",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(60)",
    facets = @Facet("BFacets.make(BFacets.MIN, BRelTime.makeSeconds(1))")
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 3
  ),
  @NiagaraProperty(
    name = "lastPollSuccess",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 1
  ),
  @NiagaraProperty(
    name = "lastPollFailure",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 1
  ),
  @NiagaraProperty(
    name = "lastPollFailureCause",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(
    name = "debug",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "useSsl",
    type = "boolean",
    defaultValue = "false",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
      name = "useStartTls",
      type = "boolean",
      defaultValue = "false",
      facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
  )
})
public abstract class BEmailAccount
  extends BComponent
  implements BIStatus
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "hostname"

  /**
   * Slot for the <code>hostname</code> property.
   * @see #getHostname
   * @see #setHostname
   */
  public static final Property hostname = newProperty(0, new String(), null);

  /**
   * Get the <code>hostname</code> property.
   * @see #hostname
   */
  public String getHostname() { return getString(hostname); }

  /**
   * Set the <code>hostname</code> property.
   * @see #hostname
   */
  public void setHostname(String v) { setString(hostname, v, null); }

//endregion Property "hostname"

//region Property "port"

  /**
   * Slot for the <code>port</code> property.
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(0, -1, BFacets.make("min", BInteger.make(-1)));

  /**
   * Get the <code>port</code> property.
   * @see #port
   */
  public int getPort() { return getInt(port); }

  /**
   * Set the <code>port</code> property.
   * @see #port
   */
  public void setPort(int v) { setInt(port, v, null); }

//endregion Property "port"

//region Property "account"

  /**
   * Slot for the <code>account</code> property.
   * @see #getAccount
   * @see #setAccount
   */
  public static final Property account = newProperty(0, new String(), null);

  /**
   * Get the <code>account</code> property.
   * @see #account
   */
  public String getAccount() { return getString(account); }

  /**
   * Set the <code>account</code> property.
   * @see #account
   */
  public void setAccount(String v) { setString(account, v, null); }

//endregion Property "account"

//region Property "password"

  /**
   * Slot for the <code>password</code> property.
   * @see #getPassword
   * @see #setPassword
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the <code>password</code> property.
   * @see #password
   */
  public BPassword getPassword() { return (BPassword)get(password); }

  /**
   * Set the <code>password</code> property.
   * @see #password
   */
  public void setPassword(BPassword v) { set(password, v, null); }

//endregion Property "password"

//region Property "pollrate"

  /**
   * Slot for the <code>pollrate</code> property.
   * @see #getPollrate
   * @see #setPollrate
   */
  public static final Property pollrate = newProperty(0, BRelTime.makeSeconds(60), BFacets.make("min", BRelTime.makeSeconds(1)));

  /**
   * Get the <code>pollrate</code> property.
   * @see #pollrate
   */
  public BRelTime getPollrate() { return (BRelTime)get(pollrate); }

  /**
   * Set the <code>pollrate</code> property.
   * @see #pollrate
   */
  public void setPollrate(BRelTime v) { set(pollrate, v, null); }

//endregion Property "pollrate"

//region Property "enabled"

  /**
   * Slot for the <code>enabled</code> property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the <code>enabled</code> property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the <code>enabled</code> property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

//endregion Property "enabled"

//region Property "status"

  /**
   * Slot for the <code>status</code> property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.ok, null);

  /**
   * Get the <code>status</code> property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the <code>status</code> property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

//endregion Property "status"

//region Property "lastPollSuccess"

  /**
   * Slot for the <code>lastPollSuccess</code> property.
   * @see #getLastPollSuccess
   * @see #setLastPollSuccess
   */
  public static final Property lastPollSuccess = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);

  /**
   * Get the <code>lastPollSuccess</code> property.
   * @see #lastPollSuccess
   */
  public BAbsTime getLastPollSuccess() { return (BAbsTime)get(lastPollSuccess); }

  /**
   * Set the <code>lastPollSuccess</code> property.
   * @see #lastPollSuccess
   */
  public void setLastPollSuccess(BAbsTime v) { set(lastPollSuccess, v, null); }

//endregion Property "lastPollSuccess"

//region Property "lastPollFailure"

  /**
   * Slot for the <code>lastPollFailure</code> property.
   * @see #getLastPollFailure
   * @see #setLastPollFailure
   */
  public static final Property lastPollFailure = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);

  /**
   * Get the <code>lastPollFailure</code> property.
   * @see #lastPollFailure
   */
  public BAbsTime getLastPollFailure() { return (BAbsTime)get(lastPollFailure); }

  /**
   * Set the <code>lastPollFailure</code> property.
   * @see #lastPollFailure
   */
  public void setLastPollFailure(BAbsTime v) { set(lastPollFailure, v, null); }

//endregion Property "lastPollFailure"

//region Property "lastPollFailureCause"

  /**
   * Slot for the <code>lastPollFailureCause</code> property.
   * @see #getLastPollFailureCause
   * @see #setLastPollFailureCause
   */
  public static final Property lastPollFailureCause = newProperty(Flags.READONLY, "", null);

  /**
   * Get the <code>lastPollFailureCause</code> property.
   * @see #lastPollFailureCause
   */
  public String getLastPollFailureCause() { return getString(lastPollFailureCause); }

  /**
   * Set the <code>lastPollFailureCause</code> property.
   * @see #lastPollFailureCause
   */
  public void setLastPollFailureCause(String v) { setString(lastPollFailureCause, v, null); }

//endregion Property "lastPollFailureCause"

//region Property "debug"

  /**
   * Slot for the <code>debug</code> property.
   * @see #getDebug
   * @see #setDebug
   */
  public static final Property debug = newProperty(0, false, null);

  /**
   * Get the <code>debug</code> property.
   * @see #debug
   */
  public boolean getDebug() { return getBoolean(debug); }

  /**
   * Set the <code>debug</code> property.
   * @see #debug
   */
  public void setDebug(boolean v) { setBoolean(debug, v, null); }

//endregion Property "debug"

//region Property "useSsl"

  /**
   * Slot for the <code>useSsl</code> property.
   * @see #getUseSsl
   * @see #setUseSsl
   */
  public static final Property useSsl = newProperty(0, false, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Get the <code>useSsl</code> property.
   * @see #useSsl
   */
  public boolean getUseSsl() { return getBoolean(useSsl); }

  /**
   * Set the <code>useSsl</code> property.
   * @see #useSsl
   */
  public void setUseSsl(boolean v) { setBoolean(useSsl, v, null); }

//endregion Property "useSsl"

//region Property "useStartTls"

  /**
   * Slot for the <code>useStartTls</code> property.
   * @see #getUseStartTls
   * @see #setUseStartTls
   */
  public static final Property useStartTls = newProperty(0, false, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Get the <code>useStartTls</code> property.
   * @see #useStartTls
   */
  public boolean getUseStartTls() { return getBoolean(useStartTls); }

  /**
   * Set the <code>useStartTls</code> property.
   * @see #useStartTls
   */
  public void setUseStartTls(boolean v) { setBoolean(useStartTls, v, null); }

//endregion Property "useStartTls"

//region Type

  /** Get the <code>Type</code> for this Object. */
  public Type getType() { return TYPE; }

  /** The <code>Type</code> enumeration for this Object. */
  public static final Type TYPE = Sys.loadType(BEmailAccount.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// Services
/////////////////////////////////////////////////////////////////

  /**
   * Get a ref to the service.
   */
  protected BEmailService getService()
  {
    BComplex parent = getParent();
    if (parent == null)
      return null;
    if (parent instanceof BEmailService)
      return (BEmailService)parent;
    else
      return null;
  }

  /**
   * Check that SSL is supported by the mail platform handler.
   */
  protected void addSslProvider()
    throws Exception
  {
    mailPlatformHandler.checkSslSupport();
  }

////////////////////////////////////////////////////////////////
// Polling
////////////////////////////////////////////////////////////////

  public abstract void poll() throws Exception;

  private static Context doNotChange = new BasicContext();

  private void doPoll()
  {
    try
    {
      poll();
      setLastPollSuccess(BAbsTime.now());
      setStatus(BStatus.make(getStatus(), BStatus.DOWN, false));
    }
    catch(Throwable e)
    {
      setLastPollFailure(BAbsTime.now());
      setLastPollFailureCause(e.toString());
      setStatus(BStatus.make(getStatus(), BStatus.DOWN, true));
      e.printStackTrace();

      BEmailService service = getService();
      if (service != null)
        BEmailService.log.log(Level.SEVERE, "BEmailAccount could not poll: ", e);
    }
  }

////////////////////////////////////////////////////////////////
// BEmailAccount Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Return true if polling should currently be allowed.
   */
  public boolean isOperational()
  {
    BStatus status = getStatus();
    return !status.isDisabled() && !status.isFault();
  }

  /**
   * Update status based on account enabled,
   * and parent service.
   */
  public void updateStatus()
  {
    BEmailService service = getService();
    if (service == null) return;
    boolean oldOperational = isOperational();

    // compute new status
    int oldStatus = getStatus().getBits();
    int newStatus = oldStatus;
    if (!getEnabled() || service.isDisabled())
      newStatus |= BStatus.DISABLED;
    else
      newStatus &= ~BStatus.DISABLED;

    if (service.isFault())
      newStatus |= BStatus.FAULT;
    else
      newStatus &= ~BStatus.FAULT;

    if (oldStatus == newStatus) return;
    setStatus(BStatus.make(newStatus));

    // process lifecycle
    boolean newOperational = isOperational();
    if (oldOperational != newOperational)
    {
      if (newOperational)
        enabled();
      else
        disabled();
    }
  }

  /**
   * Callback when account is enabled.
   */
  protected void enabled()
  {
    beginPolling();
  }

  /**
   * Callback when account is disabled.
   */
  protected void disabled()
  {
    endPolling();
  }

  /**
   * Begin polling.
   */
  void beginPolling()
  {
    if (getService().isFatalFault()) throw new IllegalStateException();
    if (poller == null)
    {
      poller = new Poller();
      poller.start();
    }
  }

  /**
   * End polling.
   */
  void endPolling()
  {
    if (poller != null)
    {
      poller.kill();
      poller = null;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Platform
//////////////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    super.started();

    mailPlatformHandler = MailPlatformHandler.getInstance();

    updateStatus();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;

    if (p == enabled)
      updateStatus();

    // useSsl and useStartTls are mutually exclusive
    if(cx != doNotChange) {
      if(p == useSsl) {
        if(getUseSsl()) {
          set(useStartTls, BBoolean.FALSE, BEmailAccount.doNotChange);
        }
      } else if(p == useStartTls) {
        if(getUseStartTls()) {
          set(useSsl, BBoolean.FALSE, BEmailAccount.doNotChange);
        }
      }
    }
  }

/////////////////////////////////////////////////////////////////////
// Poller
/////////////////////////////////////////////////////////////////////

  private class Poller extends Thread
  {
    private Poller()
    {
      super("EmailAccountPoller");
      final Poller pollerTmp = this;
      AccessController.doPrivileged(
        (PrivilegedAction<Void>)() -> {
          pollerTmp.setContextClassLoader(pollerTmp.getClass().getClassLoader());
          return null;
        }
      );
    }

    private void kill()
    {
      alive = false;
      this.interrupt();
    }

    public void run()
    {
      alive = true;
      while(alive)
      {
        try
        {
          sleep(Math.max(getPollrate().getMillis(), 1000));
        }
        catch(InterruptedException e)
        {
          alive = false;
          return;
        }
        doPoll();
      }
    }

    private boolean alive = false;
  }

  private Poller poller = null;

  protected MailPlatformHandler mailPlatformHandler = null;
}
