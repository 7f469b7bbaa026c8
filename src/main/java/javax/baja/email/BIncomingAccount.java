/*
 * Incoming mail account that connects to the server's INBOX over POP3 or IMAP, turns messages into
 * BEmail values and fires each one on the received topic. The emailToRead and deliveryPolicy
 * properties together decide which messages are read and what happens to each one afterward:
 * delete, mark as read or mark as unread. Opening the folder, converting messages, updating flags
 * and closing the folder all happen within a single poll call. The protocol name comes from the
 * ordinal of the store property.
 */
package javax.baja.email;

import com.tridium.email.EmailUtil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.FlagTerm;

/**
 * BIncomingAccount is an object that represents an incoming mail account, 
 * login information and email deletion/non-deletion policies.
 */         
public class BIncomingAccount
  extends BEmailAccount
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code port} property.
   * The port of the mail server.
   */
  public static final Property port = newProperty(0, 110, BFacets.make("min", BInteger.make(-1)));

  /** Slot for the {@code store} property.
   * The store of the mail server.
   * @see #getStore
   * @see #setStore
   */
  public static final Property store = newProperty(0, BStore.pop3, null);
  
  /**
   * Get the {@code store} property.
   * The store of the mail server.
   * @see #store
   */
  public BStore getStore() { return (BStore)get(store); }
  
  /**
   * Set the {@code store} property.
   * The store of the mail server.
   * @see #store
   */
  public void setStore(BStore v) { set(store, v, null); }

  /** Slot for the {@code deliveryPolicy} property.
   * DeliveryPolicy determines what should happen to email once 
   * it is delivered and the default
   * policy is to delete the mail.
   * @see #getDeliveryPolicy
   * @see #setDeliveryPolicy
   */
  public static final Property deliveryPolicy = newProperty(0, BDeliveryPolicy.delete, null);
  
  /**
   * Get the {@code deliveryPolicy} property.
   * DeliveryPolicy determines what should happen to email once 
   * it is delivered and the default
   * policy is to delete the mail.
   * @see #deliveryPolicy
   */
  public BDeliveryPolicy getDeliveryPolicy() { return (BDeliveryPolicy)get(deliveryPolicy); }
  
  /**
   * Set the {@code deliveryPolicy} property.
   * DeliveryPolicy determines what should happen to email once 
   * it is delivered and the default
   * policy is to delete the mail.
   * @see #deliveryPolicy
   */
  public void setDeliveryPolicy(BDeliveryPolicy v) { set(deliveryPolicy, v, null); }

  /** Slot for the {@code emailToRead} property.
   * EmailToRead is the number of email messages that the incoming account will read
   * when it polls the mail server.  The numbers are selected using a drop-down box with
   * OPTIONS: Unread Mail or All Mail.
   * @see #getEmailToRead
   * @see #setEmailToRead
   */
  public static final Property emailToRead = newProperty(0, BEmailRead.unreadEmail, null);
  
  /**
   * Get the {@code emailToRead} property.
   * EmailToRead is the number of email messages that the incoming account will read
   * when it polls the mail server.  The numbers are selected using a drop-down box with
   * OPTIONS: Unread Mail or All Mail.
   * @see #emailToRead
   */
  public BEmailRead getEmailToRead() { return (BEmailRead)get(emailToRead); }
  
  /**
   * Set the {@code emailToRead} property.
   * EmailToRead is the number of email messages that the incoming account will read
   * when it polls the mail server.  The numbers are selected using a drop-down box with
   * OPTIONS: Unread Mail or All Mail.
   * @see #emailToRead
   */
  public void setEmailToRead(BEmailRead v) { set(emailToRead, v, null); }

  /** Slot for the {@code received} topic.
   * The received event is sent every time a email in the account's
   * inbox is received.
   * @see #received
   */
  public static final Topic received = newTopic(0, null);
  
  /**
   * Fire an event for the {@code received} topic.
   * The received event is sent every time a email in the account's
   * inbox is received.
   * @see #received
   */
  public void fireReceived(BEmail event) { fire(received, event, null); }
  
//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /*@ Returns {@code BIcon.std("inbox.png")}. @*/
  public BIcon getIcon() { return icon; }  
  private static final BIcon icon = BIcon.std("inbox.png");

  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public static final Type TYPE = Sys.loadType(BIncomingAccount.class);

  /**
   * Throws if the inbox cannot be reached or opened. A failure on one message is handled inside
   * the loop instead and does not end the poll.
   */
  public void poll()
    throws Exception
  { 
    int noOfEmailToRead = 0;

    Folder inbox = getInbox();
    try
    {
    // Opened read-write because the delivery policy changes flags on the messages.
    inbox.open(Folder.READ_WRITE);
    if (inbox.getMessageCount() == 0)
    {                 
      // An empty inbox is closed without expunging, and nothing is fired.
      inbox.close(false);
    }                 
    else
    {

      BEmailService.log.fine("BIncomingAccount just received "+inbox.getMessageCount()+" email(s).");

      // check number of emails to read from the emailToRead property and
      // the delivery policy property
      int emailCount = getEmailToRead().getEmailReadCount();  

      // The unread-only search applies only when emailToRead is unreadEmail and the policy is
      // delete or markAsRead. markAsUnread, or any other policy, reads every message whatever
      // emailToRead says.
      Message[] messages = null;
      if((getDeliveryPolicy() == BDeliveryPolicy.delete || 
          getDeliveryPolicy() == BDeliveryPolicy.markAsRead) &&
          getEmailToRead() == BEmailRead.unreadEmail)
      {   
      
        // create a search term for unread messages
        FlagTerm ft = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
        // The FlagTerm matches messages whose SEEN flag is not set.
        messages = inbox.search(ft);
        // cap the number of messages to read at the email count
        if (messages.length <= emailCount)
        {                                 
          // Example, with the unreadEmail count of 100: 30 unread messages are all read. With 250
          // unread, only the first 100 are read, and the rest stay unseen for later polls.
          noOfEmailToRead = messages.length ;
        }
        else
        {
          noOfEmailToRead = emailCount;
        }                           
        
      }                                   
      else
      {                                   
        //retrieve all messages from return
        messages = inbox.getMessages();
        // In this branch every message is read, with no cap.
        noOfEmailToRead = messages.length;
      }                                   
        
      // use a suitable FetchProfile
      FetchProfile fp = new FetchProfile();
      // The fetch profile asks the server for envelope data, flags and the X-Mailer header for all
      // selected messages in one batch before the loop begins.
      fp.add(FetchProfile.Item.ENVELOPE);
      fp.add(FetchProfile.Item.FLAGS);
      fp.add("X-Mailer");                                      
      inbox.fetch(messages, fp);

      // After the loop the folder is expunged on close only under the delete policy, which is when
      // messages flagged DELETED are actually removed.
      for (int i=0; i<noOfEmailToRead; i++)
      {    
        Message m = messages[i];   
        // This placeholder is what the log shows if getSubject itself throws.
        String subject = "?";
      
        try
        {           
          subject = m.getSubject();
          // A final copy lets the anonymous privileged action capture the current message.
          final Message m0 = m;
          BEmail mail;
          try
          {
            // Conversion runs with the permissions of this code, and any checked failure comes
            // back wrapped in PrivilegedActionException.
            mail = AccessController.doPrivileged(new PrivilegedExceptionAction<BEmail>()
            {
              @Override
              public BEmail run() throws Exception { return EmailUtil.fromMessage(m0); }
            });
          }
          catch(PrivilegedActionException e)
          {
            // Unwraps the failure so the outer catch sees the original exception rather than the
            // privileged-action wrapper.
            throw e.getException();
          }
          // received fires only after a successful conversion; a failure skips it.
          fireReceived(mail);
        }
        catch (Exception e)
        {                              
          // Failures are printed and, when a service is found, also logged at SEVERE. The delivery
          // policy is still applied to that message, and the loop moves on.
          e.printStackTrace();
          BEmailService service = getService();
          if(service != null)
          {
            BEmailService.log.log(Level.SEVERE, "BIncomingAccount could not process message: " + subject, e);
          }
        }

        // apply the delivery policy
        if(getDeliveryPolicy()== BDeliveryPolicy.delete)
          m.setFlag(Flags.Flag.DELETED, true);
        else if(getDeliveryPolicy()== BDeliveryPolicy.markAsRead)
          m.setFlag(Flags.Flag.SEEN, true);    
        else if(getDeliveryPolicy()== BDeliveryPolicy.markAsUnread)
          m.setFlag(Flags.Flag.SEEN, false);    
                                                      
      } 

      // close the folder and expunge messages
      if(getDeliveryPolicy()== BDeliveryPolicy.delete)
        inbox.close(true);
      else
        inbox.close(false);
      
    }
    }
    finally
    {
      // A folder still open here is closed without expunging, and the store is always closed.
      if (inbox.isOpen()) inbox.close(false);
      inbox.getStore().close();
    }
    
  }
  
  private Folder getInbox()
    throws Exception
  {
    // Session creation is handed to mailPlatformHandler with this account and the protocol name.
    // The store then connects using that session's settings.
    Session session = mailPlatformHandler.getIncomingSession(this, store());
    Store store = session.getStore(store());
    store.connect();
    
    Folder folder = store.getDefaultFolder();
    // Missing default or inbox folders end the poll with IllegalStateException.
    if (folder == null) { throw new IllegalStateException("No default mail folder"); }
    // INBOX is the name JavaMail reserves for the primary mailbox under both POP3 and IMAP.
    folder = folder.getFolder("INBOX");
    if (folder == null) { throw new IllegalStateException("No inbox folder."); }

    return folder;
  }
  
  private String store()
  {
    // Maps the ordinal of the store enum to a JavaMail protocol name. Any ordinal other than 0 or
    // 1 throws, which fails the poll.
    switch(getStore().getOrdinal())
    {
      case 0: // pop3
        return "pop3";
      case 1: // imap
        return "imap";
      default:
        throw new IllegalStateException();
    }
  }

  
}
