package com.tridium.email.alarm;

import com.tridium.alarm.user.BIUserAlarmRecipient;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.email.BTextPart;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * BEmailRecipient send alarms via email.  This class sends
 * all identical alarms to the configured address list delivered
 * in the configured language, or the system language if none is set.
 */
public class BEmailRecipient 
  extends BAlarmRecipient
  implements BIUserAlarmRecipient
{

////////////////////////////////////////////////////////////////
// To
////////////////////////////////////////////////////////////////

/**
 * Slot for the TO property.
 */
public static final Property to = newProperty(0, BEmailAddressList.DEFAULT, null);

/**
 * Get the TO property.
 * @see com.tridium.email.alarm.BEmailRecipient#to
 */
public BEmailAddressList getTo() { return (BEmailAddressList)get(to); }

/**
 * Set the TO property.
 * @see com.tridium.email.alarm.BEmailRecipient#to
 */
public void setTo(BEmailAddressList v) { set(to, v, null); }

////////////////////////////////////////////////////////////////
// Cc
////////////////////////////////////////////////////////////////

/**
 * Slot for the CC property.
 */
public static final Property cc = newProperty(0, BEmailAddressList.DEFAULT, null);

/**
 * Get the CC property.
 * @see com.tridium.email.alarm.BEmailRecipient#cc
 */
public BEmailAddressList getCc() { return (BEmailAddressList)get(cc); }

/**
 * Set the CC property.
 * @see com.tridium.email.alarm.BEmailRecipient#cc
 */
public void setCc(BEmailAddressList v) { set(cc, v, null); }

    ////////////////////////////////////////////////////////////////
// Bcc
////////////////////////////////////////////////////////////////

/**
 * Slot for the BCC property.
 */
public static final Property bcc = newProperty(0, BEmailAddressList.DEFAULT, null);

/**
 * Get the BCC property.
 * @see com.tridium.email.alarm.BEmailRecipient#bcc
 */
public BEmailAddressList getBcc() { return (BEmailAddressList)get(bcc); }

/**
 * Set the BCC property.
 * @see com.tridium.email.alarm.BEmailRecipient#bcc
 */
public void setBcc(BEmailAddressList v) { set(bcc, v, null); }

    ////////////////////////////////////////////////////////////////
// Language
////////////////////////////////////////////////////////////////

/**
 * Slot for the Language property.
 */
public static final Property language = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(6)));

/**
 * Get the Language property.
 * @see com.tridium.email.alarm.BEmailRecipient#language
 */
public String getLanguage() { return getString(language); }

/**
 * Set the Language property.
 * @see com.tridium.email.alarm.BEmailRecipient#language
 */
public void setLanguage(String v) { setString(language, v, null); }

    ////////////////////////////////////////////////////////////////
// Email Account
////////////////////////////////////////////////////////////////

/**
 * Slot for the Email Account property.
 */
public static final Property emailAccount = newProperty(0, "",
  BFacets.make("fieldEditor", BString.make("email:OutgoingAccountFE")));

/**
 * Get the Email Account property.
 * @see com.tridium.email.alarm.BEmailRecipient#emailAccount
 */
public String getEmailAccount() { return getString(emailAccount); }

/**
 * Set the Email Account property.
 * @see com.tridium.email.alarm.BEmailRecipient#emailAccount
 */
public void setEmailAccount(String v) { setString(emailAccount, v, null); }

    ////////////////////////////////////////////////////////////////
// Subject
////////////////////////////////////////////////////////////////

/**
 * Slot for the Subject property.
 */
public static final Property subject = newProperty(0, BFormat.make("Niagara Alarm From %alarmData.sourceName%"), null);

/**
 * Get the Subject property.
 * @see com.tridium.email.alarm.BEmailRecipient#subject
 */
public BFormat getSubject() { return (BFormat)get(subject); }

/**
 * Set the Subject property.
 * @see com.tridium.email.alarm.BEmailRecipient#subject
 */
public void setSubject(BFormat v) { set(subject, v, null); }

////////////////////////////////////////////////////////////////
// Body
////////////////////////////////////////////////////////////////

/**
 * Slot for the Body property.
 */
public static final Property body = newProperty(0, makeDefaultEmailFormat(),
  BFacets.make("multiLine", BBoolean.make(true)));

/**
 * Get the Body property.
 * @see com.tridium.email.alarm.BEmailRecipient#body
 */
public BFormat getBody() { return (BFormat)get(body); }

    /**
     * Set the Body property.
     * @see com.tridium.email.alarm.BEmailRecipient#body
     */
    public void setBody(BFormat v) { set(body, v, null); }
  
/**
 * The type for this agent.
 */
public Type getType() { return TYPE; }
 
/**
 * The type for this agent.
 */
public static final Type TYPE = Sys.loadType(BEmailRecipient.class);

///////////////////////////////////////////////////////////////////////////
// BIAlarmRecipient
///////////////////////////////////////////////////////////////////////////

/**
 * Handle the alarm by sending an email
 */
public void handleAlarm(BAlarmRecord alarm)
{
  sendAlarm(getTo(), alarm);
}

/**
 * Send the email
 */
private void sendAlarm(BEmailAddressList toList, BAlarmRecord alarm)
{
  // Get the service and the email account slot
  BEmailService emailService = (BEmailService)Sys.getService(BEmailService.TYPE);
  BOutgoingAccount account = (BOutgoingAccount)emailService.loadSlots().get(getEmailAccount());
  if (account == null)
  {
    BEmailService.log.severe("Alarm email recipient can not find '"+ getEmailAccount() +"' outgoing account.");
    return;
  }
    
  // Create a basic translated context
  String lang = getLanguage();
  if (lang.equals("")) 
    lang = Sys.getLanguage();
  Context cx = new EmailContext(lang);

  // Create the basic text message with set fields
  BEmail mail = new BEmail();

  mail.setTo(toList);
  mail.setCc(getCc());
  mail.setBcc(getBcc());
  mail.setDate(BAbsTime.now());

  // Format the subject text
    mail.setSubject(BIUserAlarmRecipient.formatAlarmDataValues(getSubject(), alarm, cx));

  // Format the body content text
  String body = BIUserAlarmRecipient.formatAlarmDataValues(getBody(), alarm, cx);

  // Ascii so use text part
  mail.setBody(new BTextPart("", body));

    // Add a Message-ID header of the form "alarm.<uuid>" so replies can be matched to the alarm
    mail.getHeaders().addHeader("Message-ID", "alarm."+ alarm.getUuid().toString(cx));

  // Send the email
  account.send(mail);
}

class EmailContext implements Context
{
  public EmailContext(String lang) {this.lang = lang;}

  /** We have no base */
  public Context getBase() { return null; }
  
  /** No user */
  public BUser getUser() { return null; }
  
  /** Return facets for time formatting */
  public BFacets getFacets() { return TIME_FACETS; }
  public BObject getFacet(String key) { return getFacets().get(key); }

  /** Get desired language */
  public String getLanguage() { return lang; }

  String lang;
}

/**
 * Make a default multi-line email format
 */
public static BFormat makeDefaultEmailFormat()
{
  StringBuffer buf = new StringBuffer();
  buf.append("Source:      %alarmData.sourceName%\n");
  buf.append("Timestamp:   %timestamp%\n");
  buf.append("State:       %sourceState% / %ackState%\n");
  buf.append("Priority:    %priority%\n");
  buf.append("Alarm Class: %alarmClass%\n");
  buf.append("Text:        %alarmData.msgText%\n");
  return BFormat.make(buf.toString());
}

  public void handleAlarmForUser(BUser user, BAlarmRecord alarm)
  {
    if (accept(alarm))
    {
      sendAlarm(BEmailAddressList.make(user.getEmail()), alarm);
    }

  }

  public BIcon getIcon() { return icon; }

  //Fields
  private static final BIcon icon =
    BIcon.make(BIcon.std("email.png"), BIcon.std("badges/alarm.png"));

  public Lexicon lex = Lexicon.make(BEmailRecipient.class);
  public static final BFacets TIME_FACETS = BFacets.make( BFacets.SHOW_SECONDS, true );
}
