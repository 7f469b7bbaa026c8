package javax.baja.security.crypto;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * CertManagerFactory gives the VM's crypto manager: the first
 * ICryptoManager the service loader finds, else one that manages
 * nothing.
 */
public final class CertManagerFactory
{
  private CertManagerFactory() {}

  /**
   * The crypto manager, made on first use.
   */
  public static synchronized ICryptoManager getInstance()
  {
    if (instance == null)
    {
      Iterator<ICryptoManager> it = ServiceLoader.load(ICryptoManager.class).iterator();
      instance = it.hasNext() ? it.next() : new ICryptoManager() {};
    }
    return instance;
  }

  /**
   * True when the VM has a crypto manager to make TLS sockets
   * with; getInstance always gives one.
   */
  public static boolean isCertManagerActive()
  {
    return getInstance() != null;
  }

  private static ICryptoManager instance;
}
