package javax.baja.rpc;

/**
 * TransportType names the protocols a remote procedure call may be
 * made over.
 */
public enum TransportType
{
  /** The browser client's transport. */
  box
}
