package com.tridium.email.alarm;

import com.tridium.alarm.ack.BAlarmAcknowledger;

import java.io.IOException;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailHeader;
import javax.baja.email.BTextPart;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BEmailAlarmAcknowledger gives the ability to send alarm
 * acknowledgements via inbound email.  When configured for
 * incoming email it will scan mail messages for particular
 * header fields and subject lines that match generated alarm
 * ack messages.
 */
public final class BEmailAlarmAcknowledger
  extends BAlarmAcknowledger
{

///////////////////////////////////////////////////////////////////////////
// Agent
///////////////////////////////////////////////////////////////////////////

  /**
   * Get the icon.
   */
  public BIcon getIcon() { return icon; }

  /**
   * Post the received action asynchronously.
   */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action == received)
    {
      post(new Invocation(this, action, arg, cx));
      return null;
    }
    return super.post(action, arg, cx);
  }

///////////////////////////////////////////////////////////////////////////
// Actions
///////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the received action.
   */
  public static final Action received = newAction(24, new BEmail(), null);

  public void received(BEmail email) { invoke(received, email, null); }

  public void doReceived(BEmail email)
  {
    // Make sure acknowledger is enabled
    if (getStatus().isDisabled())
    {
      return;
    }

    if (log.isLoggable(Level.FINE))
    {
      log.fine("Processing received email: " + email.getSubject());
    }

    // Increment received message count
    incTotalMessagesReceivedToday();

    Pattern uuidPattern;
    Pattern replyToPattern;
    try
    {
      uuidPattern = Pattern.compile(uuidRegExp);
      replyToPattern = Pattern.compile(replyToRegExp);
    }
    catch (PatternSyntaxException pse)
    {
      doFail(pse.getMessage());
      return;
    }

    // Look for uuid in reply-to-header field
    BEmailHeader[] replyToHeader = email.getHeaders().getHeader("In-Reply-To");

    Matcher uuidMatcher = uuidPattern.matcher(email.getSubject());
    Matcher replyMatcher = null;
    if (replyToHeader.length > 0)
      replyMatcher = replyToPattern.matcher(replyToHeader[0].getValue());

    // Get the uuid of the alarm
    BUuid uuid;
    // If no reply to header then do subject and content matching
    if (replyToHeader.length > 0 && replyMatcher.find())
    {
      uuid = BUuid.make(replyMatcher.group(2));
    }
    else if (uuidMatcher.find())
    {
      uuid = BUuid.make(uuidMatcher.group(2));
    }
    else
    {
      // Read uuid from the message content
      if (email.getBody() instanceof BTextPart &&
        uuidMatcher.reset(((BTextPart)email.getBody()).getText()).find())
      {
        uuid = BUuid.make(uuidMatcher.group(2));
      }
      else
      {
        log.fine("Unable to find UUID in message content.");
        doFail("Unable to find UUID in message content.");
        return;
      }
    }

    // Go get the alarm and verify the user from the
    // From address is allowed to ack the alarm.
    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmRecord record;
    try(AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null))
    {
      record = conn.getRecord(uuid);
    }
    catch (IOException ioe)
    {
      log.log(Level.SEVERE, "Unable to read alarm record.", ioe);
      doFail("Unable to read alarm record.");
      return;
    }

    if (record == null)
    {
      log.fine("Unable to find specified record in alarm database.");
      doFail("Unable to find specified record in alarm database.");
      return;
    }

    // Lookup the user who sent the mail and make certain they would be
    // allowed to ack the alarm
    BAlarmClass alarmClass = alarmService.lookupAlarmClass(record.getAlarmClass());
    BUser user = null;
    BUserService us = (BUserService)Sys.getService(BUserService.TYPE);
    BUser[] userList = us.getChildren(BUser.class);
    for (int i = 0;
         // Find the from user
         i < userList.length;
         ++i)
    {
      if (userList[i].getEmail().equalsIgnoreCase(email.getFrom().getAddress()))
      {
        // Make sure the user is enabled
        if (!userList[i].getEnabled())
        {
          if (log.isLoggable(Level.FINE))
          {
            log.fine("User '" + userList[i].getUsername() + "' is disabled.");
          }
          doFail("User '" + userList[i].getUsername() + "' is disabled.");
          return;
        }

        // Make sure the user has admin write on the alarm class
        if (!userList[i].getPermissionsFor(alarmClass).hasAdminWrite())
        {
          if (log.isLoggable(Level.FINE))
          {
            log.fine("User '" + userList[i].getUsername() +
              "' does not have permissions for alarm class '" +
              alarmClass.getName() + "'.");
          }
          doFail("User '" + userList[i].getUsername() +
            "' does not have permissions for alarm class '" +
            alarmClass.getName() + "'.");
          return;
        }
        user = userList[i];
        break;
      }
    }
    if (user == null)
    {
      log.fine("User not found for '" + email.getFrom().getAddress() + "'.");
      doFail("User not found for '" + email.getFrom().getAddress() + "'.");
      return;
    }

    if (log.isLoggable(Level.FINE))
    {
      log.fine("Alarm acknowledged by user " + user.getUsername());
    }

    // Finally ack the alarm
    ackAlarm(uuid, user.getUsername());
  }

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  /**
   * The type for this agent.
   */
  public Type getType() { return TYPE; }
 
  /**
   * The type for this agent.
   */
  public static final Type TYPE = Sys.loadType(BEmailAlarmAcknowledger.class);

  // Alarm uuid (8-4-4-4-12) following "alarm." in the In-Reply-To header
  private static final String replyToRegExp = "(alarm\\.)([A-Fa-f0-9]{8}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{12})";
  // Bare alarm uuid (8-4-4-4-12) in the subject or body
  private static final String uuidRegExp = "()([A-Fa-f0-9]{8}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{12})";

  private static final BIcon icon =
        BIcon.make(BIcon.std("email.png"), BIcon.std("badges/new.png"));

}
