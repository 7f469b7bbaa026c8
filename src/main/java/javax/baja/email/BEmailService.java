/*
 * Service component that holds email accounts as children and ties their polling to its own
 * lifecycle. On start it checks that the JavaMail SMTP transport class can be loaded. It then
 * refreshes each account's status and starts polling for the operational ones. On stop it
 * refreshes every account and stops all polling, while enabling or disabling only refreshes
 * status. Accounts added or removed while the service runs are started or stopped the same way,
 * and the send action forwards a message to the first outgoing account child.
 */
package javax.baja.email;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

/**
 * The BEmailService class allows sending and receiving
 * of email messages.  Email messages are defined in the
 * {@link BEmail} class. Each mail server is configured 
 * as a separate child account of the email service.
 *
 */
public class BEmailService
  extends BAbstractService
  implements BIRestrictedComponent 
{  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code send} action.
   * The send action sends this email through the default
   * OutgoingAccount.
   * @see #send
   */
  public static final Action send = newAction(0, new BEmail(), null);
  
  /**
   * Invoke the {@code send} action.
   * The send action sends this email through the default
   * OutgoingAccount.
   * @see #send
   */
  public void send(BEmail action) { invoke(send, action, null); }
  
//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /**
   * @return the runtime type for BEmailService
  */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailService.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final Logger log = Logger.getLogger("email");
///////////////////////////////////////////////////////////////
// BAbstractService
///////////////////////////////////////////////////////////////
      
  public void serviceStarted()
    throws Exception
  {                   
    super.serviceStarted();
    // The start-up work runs inside doPrivileged, so class loading and starting the accounts use
    // the permissions of this code rather than those of its callers.
    AccessController.doPrivileged(new ServiceStartedPrivilegedAction());
  }
  
  private class ServiceStartedPrivilegedAction
    implements PrivilegedAction<Void>
  {
    @Override
    public Void run()
    {
      // make sure they installed mail.jar
      Class<?> cl = null;
      try
      {
        // Loading this class by name is the only test for the mail library. A failure leaves cl
        // null instead of throwing here.
        cl = Class.forName("com.sun.mail.smtp.SMTPTransport");
      }
      catch(ClassNotFoundException ex)
      {
      }
      if (cl == null)
      { 
        // Throwing here makes serviceStarted fail after super.serviceStarted has already run, and
        // no account begins polling.
        throw new BajaRuntimeException("EmailService will not trasmit and receive email without mail.jar in jre/lib/ext, download the the JavaMail Api from http://java.sun.com/products/javamail/downloads/index.html, retrieve mail.jar from the JavaMail zip file, and copy mail.jar to rel/jre/lib/ext.");
      }

      
      BEmailAccount[] accts = getAccounts();
      for(int i=0; i<accts.length; i++)
      {
        // Status is refreshed before isOperational is read, so polling starts only for accounts
        // that are operational in their current state.
        accts[i].updateStatus();                                       
        if(accts[i].isOperational())
        {
          accts[i].beginPolling();
        }
      }
      
      return null;
    }
  }

  public void serviceStopped()
    throws Exception
  {                    
    // Every account stops polling here, whatever its status.
    super.serviceStopped();
    BEmailAccount[] accts = getAccounts();
    for(int i=0; i<accts.length; i++)
    {
      accts[i].updateStatus();                                       
      accts[i].endPolling();
    }
  }

  public void enabled()
  {
    // Enabling and disabling never start or stop polling; they only refresh each account's status.
    BEmailAccount[] accts = getAccounts();
    for(int i=0; i<accts.length; i++)
    {
      accts[i].updateStatus();                                       
    }
  }
  
  public void disabled()
  {
    BEmailAccount[] accts = getAccounts();
    for(int i=0; i<accts.length; i++)
    {
      accts[i].updateStatus();                                       
    }
  }   
  
////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////                      
                     
  private BEmailAccount[] getAccounts()
  {
    // Returns only direct children that are BEmailAccount instances; other children are ignored.
    return getChildren(BEmailAccount.class);
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("email.png");
 
  public void added(Property property, Context context)
  {
    super.added(property, context);
    
    // While the service is not running, added accounts are left alone, and serviceStarted picks
    // them up later.
    if (!isRunning()) return;
    
    if (property.getType().is(BEmailAccount.TYPE))
    {
      BEmailAccount account = (BEmailAccount)(get(property));
      account.updateStatus();    
      if(account.isOperational())
        account.beginPolling();
    }
  }

  public void removed(Property property, BValue oldValue, Context context)
  {
    if (!isRunning()) return;
    
    if (property.getType().is(BEmailAccount.TYPE))
    {
      // The removed account arrives as oldValue, because the slot no longer holds it.
      BEmailAccount account = (BEmailAccount)(oldValue);  
      account.endPolling();
    } 
  }

  ///////////////////////////////////////////////////////////////
// BIRestrictedComponent
////////////////////////////////////////////////////////////////

  public Type[] getServiceTypes() { return serviceTypes; }
  
  private static Type[] serviceTypes =
    new Type[] {
      BEmailService.TYPE
    };

  public Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", "email");
  }
  
  public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Delegates to the static helper in BIRestrictedComponent, passing this component as the one
    // being placed under parent.
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  /**
   * Return the default BOutgoingAccount to use. 
   * Returns null if there are no OutgoingAccount children.
   */
  public BOutgoingAccount getDefaultOutgoingAccount()
  {
    // The order of the children decides the default: the first outgoing account wins.
    BOutgoingAccount[] out = getChildren(BOutgoingAccount.class);
    if (out == null) return null; 
    if (out.length == 0) return null;  
    
    // return the first outbound account
    return out[0];
  }
  
  public void doSend(BEmail email, Context cx)
  {
    BOutgoingAccount out = getDefaultOutgoingAccount();
    if (out == null)
      throw new BajaRuntimeException("BEmailService.send: There is no default outgoing account available");
    // Invokes the account's send action with the caller's context, instead of calling a method on
    // the account directly. With no outgoing account the send fails with the exception above.
    out.invoke(BOutgoingAccount.send, email, cx);   
  }  
    
}
