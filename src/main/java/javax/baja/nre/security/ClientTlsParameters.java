package javax.baja.nre.security;

/**
 * ClientTlsParameters are the settings a client TLS socket
 * factory is made with.
 */
public final class ClientTlsParameters
{
  private ClientTlsParameters() {}

  /** The VM's default client settings. */
  public static final ClientTlsParameters DEFAULT = new ClientTlsParameters();
}
