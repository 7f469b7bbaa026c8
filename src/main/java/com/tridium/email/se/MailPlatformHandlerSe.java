/*
 * Builds JavaMail sessions for incoming (POP3 or IMAP) and outgoing (SMTP) accounts from the
 * account component's settings. Each method fills a Properties object with host, port and
 * socket-factory keys named after the protocol. When SSL or STARTTLS is on, each method installs
 * the platform crypto manager's client socket factory, turns off plain-socket fallback and
 * restricts protocols to the list from getSupportedTlsProtocols. Sessions are created inside
 * privileged blocks, and the authenticator reads the password only when JavaMail asks for
 * credentials.
 */
package com.tridium.email.se;

import com.tridium.crypto.core.io.CryptoSupport;
import com.tridium.email.MailPlatformHandler;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import javax.baja.email.BDeliveryPolicy;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.sys.Sys;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.net.SocketFactory;

/**
 * Platform-specific functionality for EmailAccount
 *
 */
public final class MailPlatformHandlerSe
  extends MailPlatformHandler
{

////////////////////////////////////////////////////////////////
// MailPlatformHandler
////////////////////////////////////////////////////////////////

  /**
   * Setup platform specific properties for incoming sessions.
   *
   * @param acct    The BIncomingAccount driving the creation of this session.
   * @param type    The type of message store protocol being used; pop3 or imap.
   */
  @Override
  public Session getIncomingSession(BIncomingAccount acct, String type)
    throws Exception
  {
    Properties props = new Properties();
    if (acct.getDebug())
    {
      props.put("mail.debug", "true");
      System.err.println("*** type = " + type);
    }
    // Keys are prefixed with the store type, so an IMAP account produces "mail.imap.host" and
    // "mail.imap.port".
    props.put("mail." + type + ".host", acct.getHostname());
    props.put("mail." + type + ".port", "" + acct.getPort());
    props.put("mail." + type + ".socketFactory.port", "" + acct.getPort());
    // Fallback stays true only for unencrypted connections; the TLS branch below overwrites it
    // with "false".
    props.put("mail." + type + ".socketFactory.fallback", "true");
    if (acct.getUseSsl() || acct.getUseStartTls())
    {
      // If both flags are set, SSL wins and STARTTLS is not enabled for incoming sessions.
      if (acct.getUseSsl())
        props.put("mail." + type + ".ssl.enable", "true");
      else if (acct.getUseStartTls())
        props.put("mail." + type + ".starttls.enable", "true");
      props.put("mail." + type + ".socketFactory.fallback", "false");

      ICryptoManager mgr = CertManagerFactory.getInstance();
      SocketFactory factory = mgr.getClientSocketFactory(ClientTlsParameters.DEFAULT);
      props.put("mail." + type + ".ssl.socketFactory", factory);
      props.put("mail." + type + ".ssl.socketFactory.port", "" + acct.getPort());
      props.put("mail." + type + ".ssl.protocols", getSupportedTlsProtocols());
    }

    // If the value is true, the POP3 client sends a RSET command to the
    // POP3 server when closing the Folder. If the value is false, no RSET
    // command is sent.
    if (type.equals("pop3"))
    {
      // Only the delete policy sends "false"; markAsRead and markAsUnread both send "true".
      props.put("mail.pop3.rsetbeforequit", "" + (acct.getDeliveryPolicy() != BDeliveryPolicy.delete));
    }

    final Properties propsFinal = props;
    Session session = AccessController.doPrivileged(
      (PrivilegedAction<Session>)() -> Session.getDefaultInstance(propsFinal,null)
    );

    // Auth is set on the shared properties before the authenticating session below is built from
    // them.
    propsFinal.put("mail." + type + ".auth", "true");
    final BIncomingAccount tempAcct = acct;
    session = AccessController.doPrivileged(
      (PrivilegedAction<Session>)() -> Session.getInstance(propsFinal,
        new Authenticator()
        {
          public PasswordAuthentication getPasswordAuthentication()
          {
            // The password is read on each credential request, inside a privileged block.
            return new PasswordAuthentication(tempAcct.getAccount(),
              AccessController.doPrivileged((PrivilegedAction<String>)tempAcct.getPassword()::getValue));
          }
        }
      )
    );

    // Protocol traces go to standard output, while the type line above goes to standard error.
    if (acct.getDebug())
    {
      session.setDebug(true);
      session.setDebugOut(System.out);
    }
    return session;
  }

  /**
   * Setup platform specific properties for outgoing sessions.
   *
   * @param acct    The BOutgoingAccount driving the creation of this session.
   */
  @Override
  public Session getOutgoingSession(BOutgoingAccount acct)
    throws Exception
  {
    // The timeout in milliseconds is narrowed to an int, so 30 seconds becomes "30000". The same
    // value is used for both the connect timeout and the read timeout below.
    int timeout = new Long(acct.getConnectionTimeout().getMillis()).intValue();
    String port = String.valueOf(acct.getPort());
    final Properties props = new Properties();
    if (acct.getDebug())
      props.put("mail.debug","true");
    // A "mail.smtp.localhost" system property overrides the station host name. The read happens in
    // a privileged block because system property access can be security-checked.
    props.put("mail.smtp.localhost", AccessController.doPrivileged(
      (PrivilegedAction<String>)()->System.getProperty("mail.smtp.localhost", Sys.getHostName())));
    props.put("mail.smtp.host", acct.getHostname());
    props.put("mail.smtp.port", "" + port);
    props.put("mail.smtp.socketFactory.port", port);
    props.put("mail.smtp.socketFactory.fallback", "true");
    props.put("mail.smtp.connectiontimeout",String.valueOf(timeout));
    props.put("mail.smtp.timeout",String.valueOf(timeout));

    if (acct.getUseSsl() || acct.getUseStartTls())
    {
      if (acct.getUseSsl())
        props.put("mail.smtp.ssl.enable", "true");
      // Unlike the incoming case, SSL and STARTTLS can both be enabled here if both flags are set.
      if (acct.getUseStartTls())
        props.put("mail.smtp.starttls.enable", "true");
      props.put("mail.smtp.socketFactory.fallback", "false");

      ICryptoManager mgr = CertManagerFactory.getInstance();
      SocketFactory factory = mgr.getClientSocketFactory(ClientTlsParameters.DEFAULT);
      props.put("mail.smtp.ssl.socketFactory", factory);
      props.put("mail.smtp.ssl.socketFactory.port", "" + port);
      props.put("mail.smtp.ssl.protocols", getSupportedTlsProtocols());
    }

    final Session session;
    final BOutgoingAccount tempAcct = acct;
    // Without authentication the session gets a null authenticator and no "mail.smtp.auth" key.
    if (acct.getUseAuthentication())
    {
      props.put("mail.smtp.auth", "true");
      session = AccessController.doPrivileged(
        (PrivilegedAction<Session>)()-> Session.getInstance(props,
          new Authenticator()
          {
            public PasswordAuthentication getPasswordAuthentication()
            {
              return new PasswordAuthentication(tempAcct.getAccount(),
                AccessController.doPrivileged((PrivilegedAction<String>)tempAcct.getPassword()::getValue));
            }
          }
        )
      );
    }
    else
    {
      session = AccessController.doPrivileged(
        (PrivilegedAction<Session>)()-> Session.getInstance(props, null)
      );
    }
    if (acct.getDebug())
    {
      session.setDebug(true);
      session.setDebugOut(System.out);

    }
    return session;
  }

  /**
   * Joins the values of CryptoSupport.TYPES with single spaces, the whitespace-separated form that
   * the JavaMail "ssl.protocols" key accepts.
   */
  private String getSupportedTlsProtocols()
  {
    return String.join(" ", CryptoSupport.TYPES.values());
  }
}
