/*
 * Chooses, once, which platform-specific email stack supplies JavaMail sessions:
 * MailPlatformHandlerSe when the certificate manager is active at first use, otherwise
 * MailPlatformHandlerMe. Callers get that shared instance from getInstance and ask it for incoming
 * or outgoing sessions.
 */
package com.tridium.email;

import com.tridium.email.me.MailPlatformHandlerMe;
import com.tridium.email.se.MailPlatformHandlerSe;

import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.security.crypto.CertManagerFactory;
import javax.mail.Session;

/**
 * Extending classes implement the platform-specific
 * parts of the email stack.  The extending class is
 * chosen at runtime depending on whether the certificate
 * manager is active.
 */
public abstract class MailPlatformHandler
{
  /**
   * Return singleton instance, creating if appropriate.
   */
  public static final MailPlatformHandler getInstance()
  {
    // The choice is made on the first call and then kept, so a later change in certificate manager
    // state does not switch handlers.
    if (instance == null)
    {
      if (CertManagerFactory.isCertManagerActive())
        instance = new MailPlatformHandlerSe();
      else
        instance = new MailPlatformHandlerMe();
    }
    return instance;
  }

  /**
   * Mark SSL support as checked; subsequent calls return
   * immediately.
   */
  public void checkSslSupport()
    throws Exception
  {
    if (sslSupported)
      return;
    sslSupported = true;
  }

  /**
   * Get a JavaMail session suitable for incoming emails.
   * @param account the BIncomingAccount used for reading mail
   * @param password password for account
   */
  public abstract Session getIncomingSession(BIncomingAccount account, String password) throws Exception;

  /**
   * Get a JavaMail session suitable for outgoing emails.
   * @param account the BOutgoingAccount used for this session
   */
  public abstract Session getOutgoingSession(BOutgoingAccount account) throws Exception;

  private static MailPlatformHandler instance = null;
  private boolean sslSupported = false;
}
