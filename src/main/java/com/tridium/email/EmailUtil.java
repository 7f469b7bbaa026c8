/*
 * Converts mail in both directions between JavaMail messages and the BEmail component model.
 * fromMessage copies the sender, the To recipients, the sent date, the subject and every header.
 * It also flattens the content tree through extractContent into a list whose first part becomes
 * the body and whose other parts become attachments. toMessage builds a CustomMimeMessage, which
 * can derive its Message-ID from a header on the BEmail, and writes either a single-part body or,
 * when there are attachments, a multipart with the body first. Text is encoded in CHARSET through
 * TextDataHandler, and binary parts go through BlobDataHandler as base64.
 */
package com.tridium.email;

import com.tridium.activation.DataHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.baja.email.BBlobPart;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailHeader;
import javax.baja.email.BEmailPart;
import javax.baja.email.BTextPart;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Holds only static helpers and nested classes; being abstract keeps it from being instantiated
 * directly.
 */
public abstract class EmailUtil
{

  public static BEmail fromMessage(
    Message msg)
    throws Exception
  {
    BEmail mail = new BEmail();

    // Only the first From address is kept; a null array leaves the BEmail's default sender in
    // place.
    InternetAddress[] from = (InternetAddress[])msg.getFrom();
    if (from != null)
    {
      mail.setFrom(BEmailAddress.make(
          str(from[0].getAddress()),
          str(from[0].getPersonal())));
    }

    // Only To recipients are read; the incoming CC and BCC lists are not copied into the BEmail.
    mail.setTo(makeRecipients(msg.getRecipients(Message.RecipientType.TO)));

    Date date = msg.getSentDate();
    // A message without a sent date keeps the BEmail's default date.
    if (date != null) mail.setDate(BAbsTime.make(date.getTime()));

    mail.setSubject(str(msg.getSubject()));

    List<BEmailPart> list = new ArrayList<>();
    // The message's own content type is passed only at this top level, so a plain text message
    // keeps it, while parts reached through a multipart are extracted without one.
    extractContent(list, msg.getContent(), "", msg.getContentType());
    BEmailPart[] parts = list.toArray(new BEmailPart[list.size()]);
    // For a multipart message, the body is the first leaf part in depth-first order, and that part
    // need not be text.
    if (parts.length > 0)
      mail.setBody(parts[0]);
    if (parts.length > 1)
      for (int i = 1; i < parts.length; i++)
        mail.getAttachments().add(null, parts[i]);

    // Headers are copied as they are, including those already mapped to fields above.
    Enumeration<Header> headers = msg.getAllHeaders();
    while (headers.hasMoreElements())
    {
      Header header = headers.nextElement();
      mail.getHeaders().addHeader(header.getName(), header.getValue());
    }

    return mail;
  }

  private static class CustomMimeMessage extends MimeMessage
  {
    BEmail mail;

    public CustomMimeMessage(BEmail mail, Session session)
    {
      super(session);
      this.mail = mail;
    }

    @Override
    protected void updateMessageID() throws MessagingException
    {
      // JavaMail calls this while updating headers in saveChanges. When the BEmail carries a
      // Message-ID header, its first value seeds the ID in place of the default one.
      BEmailHeader[] headers = mail.getHeaders().getHeader("Message-ID");
      if (headers.length > 0)
      {
        InternetAddress addr = InternetAddress.getLocalAddress(session);
        String suffix;
        // When the session has no local address, a fixed user-at-localhost suffix is used.
        if (addr != null)
          suffix = addr.getAddress();
        else
          suffix =
              "user" + '@' +
              "localhost";

        // For example, a header value abc, a suffix S and a clock reading of 12345 give
        // <abc.S.12345>.
        StringBuffer headerBuffer = new StringBuffer();
        headerBuffer.append("<");
        headerBuffer.append(headers[0].getValue());
        headerBuffer.append(".");
        headerBuffer.append(suffix);
        headerBuffer.append("." + System.currentTimeMillis());
        headerBuffer.append(">");

        setHeader("Message-ID", headerBuffer.toString());
      }
      else
        super.updateMessageID();
    }
  }

  public static MimeMessage toMessage(
    BEmail mail,
    Session session)
    throws Exception
  {
    MimeMessage msg = new CustomMimeMessage(mail, session);

    // Personal names go through InternetAddress's encoding constructor, which can throw for a name
    // it cannot encode.
    msg.setFrom(new InternetAddress(mail.getFrom().getAddress(), mail.getFrom().getPersonal()));
    msg.addRecipients(MimeMessage.RecipientType.TO, addr(mail.getTo().getAddresses()));
    msg.addRecipients(MimeMessage.RecipientType.CC, addr(mail.getCc().getAddresses()));
    msg.addRecipients(MimeMessage.RecipientType.BCC, addr(mail.getBcc().getAddresses()));
    msg.setSubject(mail.getSubject(), CHARSET);

    // A null date on the BEmail is replaced by the current time, so a sent date is always set.
    if (!mail.getDate().isNull())
      msg.setSentDate(new Date(mail.getDate().getMillis()));
    else
      msg.setSentDate(new Date(BAbsTime.now().getMillis()));

    BEmailPart[] att = mail.getAttachments().getParts();
    DataHandler dataHandler;
    // Without attachments, the body becomes the message content directly instead of a one-part
    // multipart.
    if (att.length == 0)
    {
      dataHandler = getDataHandler(mail.getBody());
      if (dataHandler != null)
      {
        // Blob content is marked base64 and text is marked quoted-printable; the same choice is
        // repeated for the multipart body and for each attachment.
        if (dataHandler instanceof BlobDataHandler)
          msg.setHeader("Content-Transfer-Encoding", "base64");
        else
          msg.setHeader("Content-Transfer-Encoding", "quoted-printable");
        msg.setDataHandler(dataHandler);
      }
      else if (mail.getBody().getMimeType().startsWith("text/"))
      {
        msg.setHeader("Content-Transfer-Encoding", "quoted-printable");
        msg.setText(mail.getBody().toString(), CHARSET);
      }
      else
        throw new IllegalArgumentException("Unsupported mime type: " + mail.getBody().getMimeType());
    }
    else
    {
      Multipart multipart = new MimeMultipart();
      MimeBodyPart part = new MimeBodyPart();
      dataHandler = getDataHandler(mail.getBody());
      if (dataHandler != null)
      {
        if (dataHandler instanceof BlobDataHandler)
          part.setHeader("Content-Transfer-Encoding", "base64");
        else
          part.setHeader("Content-Transfer-Encoding", "quoted-printable");
        part.setDataHandler(dataHandler);
      }
      else if (mail.getBody().getMimeType().startsWith("text/"))
      {
        part.setHeader("Content-Transfer-Encoding", "quoted-printable");
        part.setText(mail.getBody().toString(), CHARSET);
      }
      else
        throw new IllegalArgumentException("Unsupported mime type: " + mail.getBody().getMimeType());
      multipart.addBodyPart(part);

      // Each attachment keeps its file name and goes through the same handler, text fallback or
      // exception as the body.
      for (int i = 0; i < att.length; i++)
      {
        part = new MimeBodyPart();
        part.setFileName(att[i].getFileName());
        String mimeType = att[i].getMimeType();
        dataHandler = getDataHandler(att[i]);
        if (dataHandler != null)
        {
          if (dataHandler instanceof BlobDataHandler)
            part.setHeader("Content-Transfer-Encoding", "base64");
          else
            part.setHeader("Content-Transfer-Encoding", "quoted-printable");
          part.setDataHandler(dataHandler);
        }
        else if (mimeType.startsWith("text/"))
        {
          part.setHeader("Content-Transfer-Encoding", "quoted-printable");
          part.setText(att[i].toString(), CHARSET);
        }
        else
          throw new IllegalArgumentException("Unsupported mime type: " + mimeType);

        multipart.addBodyPart(part);
      }

      msg.setContent(multipart);
    }

    BEmailHeader[] headers = mail.getHeaders().getHeaders();
    // The BEmail headers are added with addHeader after the content is set, so they sit beside the
    // headers JavaMail already set rather than replacing them.
    for (int i = 0; i < headers.length; i++)
      msg.addHeader(headers[i].getHeaderName(), headers[i].getValue());

    return msg;
  }

  private static DataHandler getDataHandler(BEmailPart part)
  {
    if (part instanceof BTextPart)
    {
      String text = ((BTextPart)part).getText();
      // The charset parameter is appended so that the declared content type matches the bytes
      // TextDataHandler writes.
      return new TextDataHandler(text, part.getMimeType() + ";charset=" + CHARSET);
    }
    else if (part instanceof BBlobPart)
    {
      byte[] data = ((BBlobPart)part).getBlob().copyBytes();
      return new BlobDataHandler(data, part.getMimeType());
    }
    else
      return null;
  }

  /**
   * Special DataHandler subclass that makes sure the text is
   * written in the correct character set
   */
  private static class TextDataHandler extends DataHandler
  {
    public TextDataHandler(String text, String mimeType)
    {
      super(text, mimeType);
    }

    public void writeTo(OutputStream out) throws IOException
    {
      // Encodes with CHARSET rather than the platform default, matching the charset in the
      // declared type.
      byte[] data = ((String)getContent()).getBytes(CHARSET);
      out.write(data);
    }
  }

  /**
   * Special DataHandler subclass for writing binary data
   */
  private static class BlobDataHandler extends DataHandler
  {
    public BlobDataHandler(
      byte[] data,
      String mimeType)
    {
      super(data, mimeType);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
      // Writes the stored bytes unchanged; the base64 transfer encoding comes from the header that
      // toMessage sets.
      out.write((byte[])getContent());
    }
  }

  private static InternetAddress[] addr(
    BEmailAddress[] email)
    throws Exception
  {
    // The output has the same length and order as the input, and an empty input gives an empty
    // array.
    InternetAddress[] internet = new InternetAddress[email.length];
    for (int i = 0; i < email.length; i++)
    {
      internet[i] = new InternetAddress(
          email[i].getAddress(),
          email[i].getPersonal());
    }
    return internet;
  }

  private static void extractContent(
    List<BEmailPart> list,
    Object content,
    String filename)
    throws Exception
  {
    // Passes a null mime type, so String parts reached this way are built with BTextPart's
    // constructor that takes no mime type.
    extractContent(list, content, filename, null);
  }

  private static void extractContent(
    List<BEmailPart> list,
    Object content,
    String filename,
    String mimeType)
    throws Exception
  {
    if (content instanceof String)
    {
      if (mimeType == null)
        list.add(new BTextPart(str(filename), (String)content));
      else
        list.add(new BTextPart(str(filename), (String)content, mimeType));
    }
    else if (content instanceof InputStream)
    {
      InputStream in = (InputStream)content;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[1024];
      // Reads the stream to its end in 1024-byte chunks, so the whole part is held in memory.
      for (int n = in.read(b); n != -1; n = in.read(b))
        out.write(b, 0, n);

      list.add(
        new BBlobPart(
          str(filename),
          BBlob.make(out.toByteArray())));
    }
    else if (content instanceof MimeMultipart)
    {
      MimeMultipart body = (MimeMultipart)content;

      // Each body part is extracted recursively, so nested multiparts are flattened into the same
      // list in order.
      for (int i = 0; i < body.getCount(); i++)
      {
        MimeBodyPart part = (MimeBodyPart)body.getBodyPart(i);
        extractContent(
          list,
          part.getContent(),
          part.getFileName());
      }
    }
    else
    {
      // Any other type of content object stops the whole conversion.
      throw new IllegalStateException("Could not decode message content of type " + content.getClass().getName());
    }
  }

  private static BEmailAddressList makeRecipients(Address[] arr)
  {
    // A missing recipient header maps to BEmailAddressList.DEFAULT instead of an array of
    // addresses.
    if (arr == null) return BEmailAddressList.DEFAULT;

    InternetAddress[] addr = (InternetAddress[])arr;
    BEmailAddress[] res = new BEmailAddress[addr.length];
    for (int i = 0; i < addr.length; i++)
    {
      res[i] = BEmailAddress.make(
          str(addr[i].getAddress()),
          str(addr[i].getPersonal()));
    }
    return BEmailAddressList.make(res);
  }

  private static String str(String s)
  {
    // Maps null values from JavaMail to an empty string so that no BEmail field receives null.
    return s == null ? "" : s;
  }
  
  private static final String CHARSET = "utf-8";
}
