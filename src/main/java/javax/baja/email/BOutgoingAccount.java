/*
 * Accepts emails through the send action, holds them in a queue kept either in memory or as one
 * XML file per email in a directory, and sends them over an SMTP transport on each poll. doSend
 * applies the disabled-account, full-queue and daily-limit checks before enqueuing. pollQueue
 * checks the daily limit again, opens a session and transport, and hands off to dequeueDisk or
 * dequeueMemory. queueSize mirrors either the in-memory queue length or the file count of the
 * directory. Changing persistent or persistenceDirectory while running moves queued emails to the
 * new storage. A clock ticket set for the next midnight resets the counters, and addDiscarded
 * counts each rejected or failed email.
 */
package javax.baja.email;

import com.tridium.email.EmailUtil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * A BOutgoingAccount is always associated with the BEmailService service.
 * It is generally capable of accepting a BEmail request for delivery, 
 * and, given a proper configuration, capable of successfully sending
 * that email.  BOutgoingAccount will return the Discarded Email Count
 * of emails which were not definitively sent for some reason and 
 * will record the exception in the Last Discard Cause property for review.
 * <p>
 * For the simple case:
 * <ul>
 * <li>Specify the outgoing SMTP server address
 * <li>Specify the Reply to email address to be used with this account.
 * <li>Add the account to the service and ensure the service is enabled.
 * <li>Invoke the send Action.
 * </ul>
 */
public class BOutgoingAccount
   extends BEmailAccount
{
   //region Properties
   
   /**
    * Port number of the outgoing mail server.
    */
   public static final Property port = newProperty(0, 25, BFacets.make("min",BInteger.make(-1)));
   
   /**
    * Transport protocol.
    */
   public static final Property transport = newProperty(0, BTransport.smtp, null);
   public BTransport getTransport() { return (BTransport)get(transport); }
   public void setTransport(BTransport v) { set(transport, v, null); }
   
   /**
    * Length of time before an unresponsive connection times out.
    */
   public static final Property connectionTimeout = newProperty(0, BRelTime.makeSeconds(10), null); 
   public BRelTime getConnectionTimeout() { return (BRelTime)get(connectionTimeout); }
   public void setConnectionTimeout(BRelTime v) { set(connectionTimeout, v, null); }
   
   public static final Property useAuthentication = newProperty(0, false, null);
   public boolean getUseAuthentication() { return getBoolean(useAuthentication); }
   public void setUseAuthentication(boolean v) { setBoolean(useAuthentication, v, null); }
   
   /**
    * Used as the From address of any sent emails where
    * such has not been specified on the BEmail instance itself.
    */
   public static final Property replyTo = newProperty(0, BEmailAddress.DEFAULT, null);
   public BEmailAddress getReplyTo() { return (BEmailAddress)get(replyTo); }
   public void setReplyTo(BEmailAddress v) { set(replyTo, v, null); }

   /**
    * If true, the queue will be persistent storage.  Also, if true, the
    * queue will retain emails across restart until the email is fully
    * dequeued. This property can be modified while the system is running and
    * the queue will be switching between memory and disk.
    */
   public static final Property persistent = newProperty(0, false, null);
   public boolean getPersistent() { return getBoolean(persistent); }
   public void setPersistent(boolean v) { setBoolean(persistent, v, null); }
   
   /**
    * If persistent is true, then this directory will be where the emails are
    * stored on the host.  The value must be a valid, formatted BFileSystem ord
    * specifying this directory.
    */
   public static final Property persistenceDirectory = newProperty(0, BOrd.make("file:^email"), null);
   public BOrd getPersistenceDirectory() { return (BOrd)get(persistenceDirectory); }
   public void setPersistenceDirectory(BOrd v) { set(persistenceDirectory, v, null); }
   
   /**
    * If true, the account will queue emails even if not enabled.
    * If false, emails sent while the account is disabled are discarded.
    */
   public static final Property allowDisabledQueueing = newProperty(0, false, null);
   public boolean getAllowDisabledQueueing() { return getBoolean(allowDisabledQueueing); }
   public void setAllowDisabledQueueing(boolean v) { setBoolean(allowDisabledQueueing, v, null); }
   
   /**
    * The current number of emails waiting in this
    * account's queue.
    */
   public static final Property queueSize = newProperty(3, 0, null);
   /**
    * Kept in step with the storage by started, doSend, the dequeue methods and doClearQueue; in
    * persistent mode it is recounted from the files in the directory rather than incremented.
    */
   public int getQueueSize() { return getInt(queueSize); }
   public void setQueueSize(int v) { setInt(queueSize, v, null); }
   
   /**
    * The number of emails which should be stored by the account
    * to be sent.
    */
   public static final Property maxQueueSize = newProperty(0, 100, BFacets.make("min",BInteger.make(1)));
   /**
    * doSend compares with >=, so with the default of 100 and 100 emails already queued, the 101st
    * email is discarded.
    */
   public int getMaxQueueSize() { return getInt(maxQueueSize); }
   public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null);}
   
   /**
    * The number of emails successfully sent on this account 
    * since the last reset.
    */
   public static final Property numberSent = newProperty(3, 0, null);
   /**
    * Incremented once per message handed to the transport without an exception, and set back to
    * zero by doResetNumberSent at each midnight.
    */
   public int getNumberSent() { return getInt(numberSent); }
   public void setNumberSent(int v) { setInt(numberSent, v, null); }
   
   /**
    * If the numberSent reaches this number, no more emails will 
    * be sent for the day; further emails are discarded and the
    * queue is cleared.
    */
   public static final Property maxSendablePerDay = newProperty(0, 100, BFacets.make("min",BInteger.make(1)));
   /**
    * Checked with >=, so with the default of 100, once 100 emails have been sent the next doSend
    * or poll discards and clears the queue.
    */
   public int getMaxSendablePerDay() { return getInt(maxSendablePerDay); }
   public void setMaxSendablePerDay(int v) { setInt(maxSendablePerDay, v, null); }
   
   /**
    * The running total of the number of emails which were discarded
    * instead of sent.
    */
   public static final Property numberDiscarded = newProperty(3, 0, null);
   /**
    * Raised by the amount passed to addDiscarded, so clearing a queue of 5 emails adds 5 in one
    * step.
    */
   public int getNumberDiscarded() { return getInt(numberDiscarded); }
   public void setNumberDiscarded(int v) { setInt(numberDiscarded, v, null); }
   
   /**
    * Time of last discarded email.
    */
   public static final Property lastDiscard = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
   public BAbsTime getLastDiscard() {return (BAbsTime)get(lastDiscard); }
   public void setLastDiscard(BAbsTime v) { set(lastDiscard, v, null); }
   
   /**
    * A concatenation of the most recent discard message and exception chain.
    */
   public static final Property lastDiscardCause = newProperty(Flags.READONLY, "", null);
   /**
    * Built by addDiscarded as message, then ": " and the exception message, then ": " and the
    * cause message, with each part present only when non-empty or non-null.
    */
   public String getLastDiscardCause() { return getString(lastDiscardCause); }
   public void setLastDiscardCause(String v) { setString(lastDiscardCause, v, null); }
   
   //endregion Properties
   
   //region Actions
   
   /**
    * Action to queue up an email.
    */
   public static final Action send = newAction(0, new BEmail(), null);
   /**
    * Invoking the action dispatches to doSend, which decides whether the email is queued or
    * discarded.
    */
   public void send(BEmail e) { invoke(send, e, null); }
   
   /**
    * Action to discard any undelivered emails from the queue.
    */
   public static final Action clearQueue = newAction(0, null);
   public void clearQueue() { invoke(clearQueue, null, null); }
   
   /**
    * Action to set the numberSent and numberDiscarded properties to zero.
    */
   public static final Action resetNumberSent = newAction(0, null);
   /**
    * The same action is what the midnight ticket invokes, so a manual reset also reschedules the
    * next automatic one.
    */
   public void resetNumberSent() { invoke(resetNumberSent, null, null);}
   
   //endregion Actions
   
   //region Type
   
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BOutgoingAccount.class);
   
   //endregion Type
   
   //region Icon
   
   public BIcon getIcon() { return icon; }
   private static final BIcon icon = BIcon.std("outbox.png");
   
   //endregion Icon

   //region Runtime Methods
   
   public void started() throws Exception
   {
      super.started();
      if (getPersistent())
      {
         synchronized(this)
         {
            // Emails written before a restart are still on disk, so the queue size is taken from
            // the directory's file count; the lock guards the lazy resolution of dirFile.
            setQueueSize(dirFile().listFiles().length);
         }
         // Records where the files currently live, so a later change of persistenceDirectory knows
         // which directory to move them from.
         oldPersistenceDirectory = getPersistenceDirectory();
      }
      else
      {
         setQueueSize(q.size());
      }
      // Schedules the first counter reset; doResetNumberSent later cancels and replaces this
      // ticket.
      ticket = midnight();
   }
   
   public void changed(Property prop, Context cx)
   {
      super.changed(prop, cx);
      // Changes made while the component is not running, such as while it loads, move no emails.
      if (!isRunning())
      {
         return;
      }
        
      if (prop.equals(persistent))
      {
         try
         {
            // move the queued emails to the newly selected storage
            if (getPersistent())
            {
               // Switching to disk makes the current directory the source for any later directory
               // change.
               oldPersistenceDirectory = getPersistenceDirectory();
            }
            // queueSize is the guard here; when it is zero nothing is moved in either direction.
            if (getQueueSize() > 0)
            {   
               if (getPersistent()) //move to disk.
               {
                  BEmail email;
                  File file = null;
                  // Each email drained from memory gets its own file named by a fresh UUID with an
                  // .xml suffix; an email that fails to encode has already left q and is counted
                  // as discarded.
                  while (!q.isEmpty())
                  {
                     synchronized(this)
                     {
                        file = new File(dirFile(), (BUuid.make()).toString() + ".xml");
                     }
                     email = (BEmail)q.dequeue();
                     try
                     {
                        new ValueDocEncoder(file).encodeDocument(email);
                     }
                     catch(Exception e)
                     {
                        addDiscarded("BOutgoingAccount could not move email to persistent storage", e);
                     }
                  }         
                  oldPersistenceDirectory = getPersistenceDirectory();
               }
               else //move to memory.
               {
                  BEmailService service = getService();
                  // Each file is decoded, enqueued in memory and then deleted; a file that cannot
                  // be deleted is kept for retry by deleteFile, and a decode failure ends the loop
                  // through the outer catch, which only logs.
                  File[] kids = dirFile().listFiles();
                  for(int i = 0 ; i < kids.length ; i++)
                  {
                     BEmail email = (BEmail)new ValueDocDecoder(kids[i]).decodeDocument();
                     q.enqueue(email);
                     deleteFile(kids[i], service);
                  }
               }
            }
         }
         catch(Exception e)
         {            
            BEmailService.log.log(Level.SEVERE, "BOutgoingAccount unable to set switch Email Directory", e);
         }
      }
      if (prop.equals(persistenceDirectory))
      {
         try
         {
            // Re-resolves and caches the directory from the new ord, creating it through the file
            // system if needed.
            setDirFile();
            if (getPersistent() && getQueueSize() > 0)
            {
               // Files are read from the directory recorded before this change and rewritten under
               // the same names in the new one; the finally block deletes each source file whether
               // or not its copy succeeded.
               File oldDir = getDirFile(oldPersistenceDirectory);
               File[] files = oldDir.listFiles();
               BEmailService service = getService();
               for(int i = 0 ; i < files.length ; i++)
               {
                  try
                  {
                     String name = files[i].getName();
                     BEmail email = (BEmail)new ValueDocDecoder(files[i]).decodeDocument();
                     File target = new File(dirFile(), name);
                     new ValueDocEncoder(target).encodeDocument(email);
                  }
                  catch(Exception e)
                  {
                     BEmailService.log.log(Level.SEVERE, "BOutgoingAccount unable to move email Persistence Location", e);
                  }
                  finally
                  {
                     deleteFile(files[i], service);
                  }
               }
            }
            if (getPersistent())
            {
               // The new directory becomes the source for the next move.
               oldPersistenceDirectory = getPersistenceDirectory();
            }
         }
         catch(IOException e)
         {
            BEmailService.log.log(Level.SEVERE, "BOutgoingAccount unable to set persistant Email Directory", e); 
         }
      }
   }
   
   /**
    * Sends queued emails first, then retries deleting files that earlier could not be removed.
    */
   public void poll() throws Exception
   {
      pollQueue();
      pollUndeletables();
   }
   
   public void pollUndeletables()
   {
      if (undeletable.size() > 0)
      {
         BEmailService service = getService();
         // Iterates over a copy because deleteFile removes entries from undeletable, which would
         // break iteration over the set itself.
         Object[] files = undeletable.toArray();
         for(int i = 0 ; i < files.length ; i++)
         {
            deleteFile((File)files[i], service);
         }
      }
   }
   
   
   public void pollQueue()
   throws Exception
   {
      BEmailService.log.fine("BOutgoingAccount poll start");
      if (getPersistent())
      {
         // In persistent mode the empty check uses queueSize, since the queue lives on disk and
         // not in q.
         if (getQueueSize() == 0) return;
      }
      else if (q.isEmpty()) return;
      
      // With the daily limit already reached, the whole queue is cleared and counted as discarded
      // without connecting to the server.
      if (getNumberSent() >= getMaxSendablePerDay())
      {
         BEmailService service = getService();
         if (service != null)
         {
            BEmailService.log.log(Level.SEVERE, "BOutgoingAccount has already sent too many, ignoring poll request and clearing queue.");
         }
         doClearQueue();
         return;
      }      
      
      Session session = mailPlatformHandler.getOutgoingSession(this);
      session.setDebug(getDebug());
      // Session debug output, enabled by getDebug, goes to standard output.
      session.setDebugOut(System.out);
      Transport transport = null;
      transport = session.getTransport("smtp");
      // Connecting happens outside the try, so a connection failure propagates out of poll before
      // any email is dequeued or deleted.
      transport.connect();
      
      try
      {
         if (getPersistent())
         {
            dequeueDisk(transport, session);
         }
         else
         {
            dequeueMemory(transport, session);
         }
      }
      finally
      {
         // Closing in finally releases the connection even when a dequeue method throws.
         transport.close();
      }
   }
   
   /**
    * Checks run in a fixed order of disabled, full, then daily limit, and each failing check
    * discards exactly this one email; only the daily-limit case also clears the whole queue.
    */
   public void doSend(BEmail email, Context cx)
   {
      getService();
      // Unless allowDisabledQueueing is set, the account must be both enabled and operational;
      // this discard is logged at fine level only, because logError is false.
      if (!getAllowDisabledQueueing() && (!getEnabled() || !isOperational()))
      {
         addDiscarded("BOutgoingAccount queue disabled, discarding email.", null, 1, false);
         return;
      }
      if (getQueueSize() >= getMaxQueueSize())
      {
         addDiscarded("BOutgoingAccount queue is full, discarding email.");
         return;
      }
      if (getNumberSent() >= getMaxSendablePerDay())
      {
         addDiscarded("BOutgoingAccount has already sent too many, discarding email and clearing queue.");
         doClearQueue();
         return;
      }
      // An unset From address is filled from replyTo before storing, so the persisted or queued
      // copy already carries it.
      if (email.getFrom().equals(BEmailAddress.DEFAULT))
      {
         email.setFrom(getReplyTo());
      }
      
      try
      {
         if (getPersistent())
         {
            File file = null;
            synchronized(this)
            {
               // UUID names keep each email in its own file; the lock covers the lazy resolution
               // of dirFile.
               file = new File(dirFile(), (BUuid.make()).toString() + ".xml"); //$NON-NLS-1$
            
            }
            new ValueDocEncoder(file).encodeDocument(email);
            synchronized(this)
            {
               // Recounts the directory rather than adding one, so the size matches the files
               // present, including any still waiting in undeletable.
               setQueueSize(dirFile().listFiles().length);
            }
         }
         else
         {
            q.enqueue(email);
            setQueueSize(q.size());
         }
         BEmailService.log.fine("BOutgoingAccount has just enqueued an email for delivery.");
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // A failure to encode or enqueue counts this single email as discarded.
         addDiscarded("BOutgoingAccount could not enqueue email", e);
      }
   }
   
   public void doClearQueue()
   {
      BEmailService service = getService();
      // The size before clearing is what gets reported as discarded.
      int amount = getQueueSize();
      if  (getPersistent() && getQueueSize() > 0)
      {
         try
         {
            File[] kids = dirFile().listFiles();
            for (int i = 0 ; i < kids.length ; i++)
            {
               deleteFile(kids[i], service);
            }
         }
         catch(Exception e)
         {
            e.printStackTrace();
            if (service != null)
            {
               BEmailService.log.log(Level.SEVERE, "BOutgoingAccount could not clear queue: ", e);
            }
            amount--;
         }
      }
      else //not persistent.
      {
         // This branch also runs in persistent mode when queueSize is zero, where clearing q has
         // no effect on disk.
         q.clear();
      }
      // Clearing an empty queue adds nothing to numberDiscarded.
      if (amount > 0 )
      {
         addDiscarded("BOutgoingAccount queue cleared.", null, amount, false );
      }
      setQueueSize(0);
   }
   
   
   
   public void doResetNumberSent()
   {
      // Cancelling first keeps a single pending midnight reset, whether the reset came from the
      // user or from the ticket itself.
      ticket.cancel();
      ticket = midnight();
      setNumberSent(0);
      setNumberDiscarded(0);
   }
   
   private File dirFile()
   throws IOException
   {
      // The directory is resolved once and cached; setDirFile refreshes the cache after the
      // persistence directory changes.
      if (dirFile == null)
      {
         return setDirFile();
      }
         return dirFile;
   }
   
   private File setDirFile()
   throws IOException
   {
      BFileSystem fs = BFileSystem.INSTANCE;     
      // The first element of the parsed ord is cast to FilePath and the directory's store to
      // BLocalFileStore, so an ord of another form fails with a ClassCastException.
      FilePath path = (FilePath)(((getPersistenceDirectory()).parse())[0]);
      BDirectory bdir = fs.makeDir(path);
      dirFile = ((BLocalFileStore)bdir.getStore()).getLocalFile();
      return dirFile;
   }
   
   /**
    * Resolves a directory in the same way as setDirFile but leaves the cached dirFile untouched,
    * for reading the previous location.
    */
   private File getDirFile(BOrd directory)
   throws IOException
   {
      BFileSystem fs = BFileSystem.INSTANCE;     
      FilePath path = (FilePath)((directory.parse())[0]);
      BDirectory bdir = fs.makeDir(path);
      return ((BLocalFileStore)bdir.getStore()).getLocalFile();
   }
   
   private void dequeueDisk(Transport transport, Session session)
   throws Exception
   {
      BEmailService service = getService();
      File dir = dirFile();
      File[] kids = dir.listFiles();
     
      // oldest emails are sent first
      Arrays.sort(kids, new Comparator<File>()
      {

         @Override
         public int compare(File f1, File f2)
         {
            return Long.compare(f1.lastModified(), f2.lastModified());
         }
         
      });
      
      int currentNumberSent = 0;
      for (int i = 0 ; i < kids.length; i++)
      {
         // The limit is checked before each email; reaching it part-way clears the remaining files
         // and returns, and doClearQueue sets queueSize to zero.
         if (getNumberSent() >= getMaxSendablePerDay())
         {
            if (service != null)
            {
               BEmailService.log.log(Level.SEVERE, "BOutgoingAccount has already sent too many, discarding email and clearing queue.");
            }
            doClearQueue();
            return;
         }

         try
         {           
            // A file in undeletable already reached deleteFile in an earlier pass after being sent
            // or discarded, so it is skipped rather than sent twice.
            if (!undeletable.contains(kids[i]))
            {
               BEmail email = (BEmail)new ValueDocDecoder(kids[i]).decodeDocument();
               Message msg = EmailUtil.toMessage(email, session);
               // An email with no To, Cc or Bcc address throws here and is counted as discarded by
               // the catch below.
               if (msg.getAllRecipients() == null ||
                   msg.getAllRecipients().length == 0)
               {
                  throw new BajaRuntimeException("There must be at least one email address in the To, Cc, or Bcc fields.");
               }
                  
               try
               {
                  // The send runs in a privileged block; the wrapper exception is unwrapped so the
                  // catch below records the transport's own exception.
                  AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() 
                  {
                     @Override
                     public Object run() throws Exception
                     {
                        transport.sendMessage(msg, msg.getAllRecipients());
                        return null;
                     }
                  });
               }
               catch (PrivilegedActionException e) 
               {
                    throw e.getException();
               }
               
               setNumberSent(getNumberSent() + 1);
               currentNumberSent++;
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
            addDiscarded("BOutgoingAccount could not dequeue persistent email", e);
         }
         finally
         {
            // The file is deleted whether it was sent, failed or skipped, so a failed email is not
            // retried on a later poll.
            deleteFile(kids[i], service);
         }
      }
      if (currentNumberSent > 0)
      {
         BEmailService.log.fine("BOutgoingAccount has just sent "+currentNumberSent+" email(s).");
      }
      synchronized(this)
      {
         // Recounts from the directory, so files that could not be deleted still count toward
         // queueSize.
         setQueueSize(dir.listFiles().length);
      }
   }
   
   private void deleteFile(File file, BEmailService service)
   {
      // A successful delete clears any earlier failure record; a failed one is recorded once and
      // also scheduled for deletion at JVM exit, with pollUndeletables retrying it on each poll.
      if (file.delete()) // delete the file
      {
         if (undeletable.contains(file))
         {
            undeletable.remove(file);
         }
      }
      else if (!undeletable.contains(file))
      {
         undeletable.add(file);
         file.deleteOnExit();
      }
   }
   
   private void dequeueMemory(Transport transport, Session session)
   throws Exception
   {
      getService();
      BEmail email;
      int currentNumberSent = 0;
      while (!q.isEmpty())
      {
         // The remaining emails are counted once here with error logging, and queueSize is set to
         // zero first so doClearQueue reads an amount of 0 and does not count them again; for
         // example, 3 left adds 3, not 6.
         if (getNumberSent() >= getMaxSendablePerDay())
         {
            addDiscarded("BOutgoingAccount has already sent too many, discarding email and clearing queue.", null, q.size(), true);
            setQueueSize(0);
            doClearQueue();
            return;
         }
         // The email leaves the queue before sending, so a failed send is counted as discarded and
         // not retried.
         email = (BEmail)q.dequeue();
         try
         {
            Message msg = EmailUtil.toMessage(email, session);
            Address[] recipients = msg.getAllRecipients();
            if (recipients == null ||
                recipients.length == 0)
            {
               throw new BajaRuntimeException("There must be at least one email address in the To, Cc, or Bcc fields.");
            }
              
            try
            {
               AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() 
               {
                  @Override
                  public Object run() throws Exception
                  {
                     transport.sendMessage(msg, recipients);
                     return null;
                  }
               });
            }
            catch (PrivilegedActionException e) 
            {
                 throw e.getException();
            }
            
            setNumberSent(getNumberSent() + 1);
            currentNumberSent++;
         }
         catch (Exception e)
         {
            e.printStackTrace();
            addDiscarded("BOutgoingAccount could not dequeue in-memory email", e);
         }
      }
      if (currentNumberSent > 0)
      {
         BEmailService.log.fine("BOutgoingAccount has just sent "+currentNumberSent+" email(s).");
      }
      // The in-memory queue is fully drained at this point, so the size is zero.
      setQueueSize(0);
   }
   
   private Clock.Ticket midnight()
   {
      BAbsTime now = BAbsTime.now();
      BAbsTime next = now.nextDay();
      // For example, at 15:30 on any day this yields 00:00:00.000 of the following day, when the
      // resetNumberSent action is invoked.
      BAbsTime midnight = next.timeOfDay(0,0,0,0);
      return Clock.schedule(this, midnight, resetNumberSent, null);
   }
   
   //endregion Runtime Methods
   

   //region Misc
   
   public void addDiscarded(String message) { addDiscarded(message, null); }
   
   public void addDiscarded(Exception e) { addDiscarded(null, e); }
   
   public void addDiscarded(String message, Exception e) 
   { 
      // These shorter overloads count one email and log at SEVERE level with the exception.
      addDiscarded(message, e, 1, true);
   }
   
   public void addDiscarded(String message, Exception e, int amount, boolean logError)
   {
      // For example, message "queue full", an exception with message "x" and a cause with message
      // "y" produce the cause text "queue full: x: y"; logError picks SEVERE with the exception,
      // otherwise fine.
      setNumberDiscarded(getNumberDiscarded() + amount);
      setLastDiscard(BAbsTime.now());
      StringBuffer b = new StringBuffer();
      if (message != null && message.length() > 0)
      {
         b.append(message);
      }
      if (message != null && message.length() > 0 &&
          e != null)
      {
         b.append(": ");
      }
      if (e != null)
      {
         b.append(e.getMessage());
      }
      if (e != null && e.getCause() != null)
      {
         b.append(": ").append(e.getCause().getMessage());
      }
      setLastDiscardCause(b.toString());

      if (logError)
         { BEmailService.log.log(Level.SEVERE, b.toString(), e); }
      else
         BEmailService.log.fine(b.toString());
   }
   
   /**
    * Directory holding the persisted files before a persistenceDirectory change; it stays null
    * until persistent mode is seen.
    */
   private BOrd oldPersistenceDirectory = null;
  
   /**
    * Pending midnight reset, created in started and replaced by doResetNumberSent.
    */
   private Clock.Ticket ticket;
   
   /**
    * Cached local directory for persisted emails, filled lazily by dirFile and refreshed by
    * setDirFile.
    */
   private File dirFile = null;
   
   /**
    * Holds queued emails while persistent is false.
    */
   private final Queue q = new Queue();
   /**
    * Files whose deletion failed, retried by pollUndeletables and skipped by dequeueDisk.
    */
   private final Set<File> undeletable = new HashSet<File>();
   //endregion Misc
}
