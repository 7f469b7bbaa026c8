package javax.baja.security.crypto;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * ICryptoManager manages the certificates and keys of the VM.
 */
public interface ICryptoManager
{
  /**
   * The factory of client TLS sockets; by default the VM's.
   */
  default SocketFactory getClientSocketFactory(ClientTlsParameters params)
  {
    return SSLSocketFactory.getDefault();
  }
}
