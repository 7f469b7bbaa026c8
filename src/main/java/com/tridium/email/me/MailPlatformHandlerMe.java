/*
 * Builds javax.mail sessions from an account's settings: a shared helper sets host, port and the
 * SSL and STARTTLS switches under the protocol's property prefix, and each getter adds
 * authentication on top. Incoming sessions always ask for authentication; outgoing SMTP sessions
 * also get connect and read timeouts and authenticate only when the account asks for it.
 */
package com.tridium.email.me;

import com.tridium.email.MailPlatformHandler;

import java.util.Properties;

import javax.baja.email.BEmailAccount;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

/**
 * Mail sessions for a platform without a certificate manager:
 * TLS, when asked for, uses the mail library's own sockets.
 */
public final class MailPlatformHandlerMe
  extends MailPlatformHandler
{
  public Session getIncomingSession(BIncomingAccount acct, String type)
    throws Exception
  {
    Properties props = props(acct, type);
    // type is the property prefix, so a type of "pop3" sets mail.pop3.auth.
    props.put("mail." + type + ".auth", "true");
    return Session.getInstance(props, auth(acct));
  }

  public Session getOutgoingSession(BOutgoingAccount acct)
    throws Exception
  {
    Properties props = props(acct, "smtp");
    // One millisecond value serves as both the connect and the read timeout; a 30 second timeout
    // gives "30000" for each.
    String timeout = String.valueOf(acct.getConnectionTimeout().getMillis());
    props.put("mail.smtp.connectiontimeout", timeout);
    props.put("mail.smtp.timeout", timeout);
    // No authenticator is given, so no credentials are sent.
    if (!acct.getUseAuthentication()) return Session.getInstance(props, null);
    props.put("mail.smtp.auth", "true");
    return Session.getInstance(props, auth(acct));
  }

  private static Properties props(BEmailAccount acct, String type)
  {
    Properties props = new Properties();
    props.put("mail." + type + ".host", acct.getHostname());
    props.put("mail." + type + ".port", String.valueOf(acct.getPort()));
    if (acct.getUseSsl()) props.put("mail." + type + ".ssl.enable", "true");
    if (acct.getUseStartTls()) props.put("mail." + type + ".starttls.enable", "true");
    return props;
  }

  private static Authenticator auth(BEmailAccount acct)
  {
    return new Authenticator()
    {
      public PasswordAuthentication getPasswordAuthentication()
      {
        // Account name and password are read at each call, so a changed password is used by the
        // next authentication.
        return new PasswordAuthentication(acct.getAccount(), acct.getPassword().getValue());
      }
    };
  }
}
