package javax.baja.email;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An email message.
 *
 */
public class BEmail
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "from"

  /**
   * Slot for the <code>from</code> property.
   * @see #getFrom
   * @see #setFrom
   */
  public static final Property from = newProperty(0, BEmailAddress.DEFAULT, null);

  /**
   * Get the <code>from</code> property.
   * @see #from
   */
  public BEmailAddress getFrom() { return (BEmailAddress)get(from); }

  /**
   * Set the <code>from</code> property.
   * @see #from
   */
  public void setFrom(BEmailAddress v) { set(from, v, null); }

//endregion Property "from"

//region Property "to"

  /**
   * Slot for the <code>to</code> property.
   * @see #getTo
   * @see #setTo
   */
  public static final Property to = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Get the <code>to</code> property.
   * @see #to
   */
  public BEmailAddressList getTo() { return (BEmailAddressList)get(to); }

  /**
   * Set the <code>to</code> property.
   * @see #to
   */
  public void setTo(BEmailAddressList v) { set(to, v, null); }

//endregion Property "to"

//region Property "cc"

  /**
   * Slot for the <code>cc</code> property.
   * @see #getCc
   * @see #setCc
   */
  public static final Property cc = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Get the <code>cc</code> property.
   * @see #cc
   */
  public BEmailAddressList getCc() { return (BEmailAddressList)get(cc); }

  /**
   * Set the <code>cc</code> property.
   * @see #cc
   */
  public void setCc(BEmailAddressList v) { set(cc, v, null); }

//endregion Property "cc"

//region Property "bcc"

  /**
   * Slot for the <code>bcc</code> property.
   * @see #getBcc
   * @see #setBcc
   */
  public static final Property bcc = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Get the <code>bcc</code> property.
   * @see #bcc
   */
  public BEmailAddressList getBcc() { return (BEmailAddressList)get(bcc); }

  /**
   * Set the <code>bcc</code> property.
   * @see #bcc
   */
  public void setBcc(BEmailAddressList v) { set(bcc, v, null); }

//endregion Property "bcc"

//region Property "date"

  /**
   * Slot for the <code>date</code> property.
   * @see #getDate
   * @see #setDate
   */
  public static final Property date = newProperty(0, BAbsTime.DEFAULT, null);

  /**
   * Get the <code>date</code> property.
   * @see #date
   */
  public BAbsTime getDate() { return (BAbsTime)get(date); }

  /**
   * Set the <code>date</code> property.
   * @see #date
   */
  public void setDate(BAbsTime v) { set(date, v, null); }

//endregion Property "date"

//region Property "subject"

  /**
   * Slot for the <code>subject</code> property.
   * @see #getSubject
   * @see #setSubject
   */
  public static final Property subject = newProperty(0, new String(), null);

  /**
   * Get the <code>subject</code> property.
   * @see #subject
   */
  public String getSubject() { return getString(subject); }

  /**
   * Set the <code>subject</code> property.
   * @see #subject
   */
  public void setSubject(String v) { setString(subject, v, null); }

//endregion Property "subject"

//region Property "body"

  /**
   * Slot for the <code>body</code> property.
   * @see #getBody
   * @see #setBody
   */
  public static final Property body = newProperty(0, new BTextPart(), null);

  /**
   * Get the <code>body</code> property.
   * @see #body
   */
  public BEmailPart getBody() { return (BEmailPart)get(body); }

  /**
   * Set the <code>body</code> property.
   * @see #body
   */
  public void setBody(BEmailPart v) { set(body, v, null); }

//endregion Property "body"

//region Property "attachments"

  /**
   * Slot for the <code>attachments</code> property.
   * @see #getAttachments
   * @see #setAttachments
   */
  public static final Property attachments = newProperty(0, new BEmailPartList(), null);

  /**
   * Get the <code>attachments</code> property.
   * @see #attachments
   */
  public BEmailPartList getAttachments() { return (BEmailPartList)get(attachments); }

  /**
   * Set the <code>attachments</code> property.
   * @see #attachments
   */
  public void setAttachments(BEmailPartList v) { set(attachments, v, null); }

//endregion Property "attachments"

//region Property "headers"

  /**
   * Slot for the <code>headers</code> property.
   * @see #getHeaders
   * @see #setHeaders
   */
  public static final Property headers = newProperty(0, new BEmailHeaderList(), null);

  /**
   * Get the <code>headers</code> property.
   * @see #headers
   */
  public BEmailHeaderList getHeaders() { return (BEmailHeaderList)get(headers); }

  /**
   * Set the <code>headers</code> property.
   * @see #headers
   */
  public void setHeaders(BEmailHeaderList v) { set(headers, v, null); }

//endregion Property "headers"

//region Action "send"

  /**
   * Slot for the <code>send</code> action.
   * @see #send()
   */
  public static final Action send = newAction(0, null);
  
  /**
   * Invoke the <code>send</code> action.
   * @see #send
   */
  public void send() { invoke(send, null, null); }
  
//endregion Action "send"

//region Type

  /** Get the <code>Type</code> for this Object. */
  public Type getType() { return TYPE; }

  /** The <code>Type</code> enumeration for this Object. */
  public static final Type TYPE = Sys.loadType(BEmail.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Default Constructor.
   */
  public BEmail()
  {
  }

  /**
   * Constructor for a very simple text-only message.
   * @param to - If a needs to be sent to multiple recipients
   * addresses must be separated by commas (eg user1@mail.example, user2@mail.example).
   */
  public BEmail(String to, String subject, String body)
  {
    setTo(BEmailAddressList.make(to));
    setSubject(subject);
    setBody(new BTextPart(body));
  }

  /**
   * Constructor for a very simple text-only message.
   */
  public BEmail(BEmailAddress to, String subject, String body)
  {
    setTo(BEmailAddressList.make(to));
    setSubject(subject);
    setBody(new BTextPart(body));
  }

  /**
   * Constructor for a very simple text-only message.
   */
  public BEmail(BEmailAddressList to, String subject, String body)
  {
    setTo(to);
    setSubject(subject);
    setBody(new BTextPart(body));
  }

  /**
   * Send this message through the BEmailService.
   */
  public void doSend(Context cx)
  {
    BEmailService service = (BEmailService)Sys.getService(BEmailService.TYPE);
    service.doInvoke(BEmailService.send, this, cx);
  }

}
