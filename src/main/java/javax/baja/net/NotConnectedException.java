package javax.baja.net;

import javax.baja.io.BajaIOException;

/**
 * NotConnectedException is thrown to indicate a network
 * communication failure between systems.
 *
 */
public class NotConnectedException extends BajaIOException
{
  /**
   * Constructor.
   *
   * @param msg message
   */
  public NotConnectedException(String msg)
  {
    super(msg);
  }

  /**
   * Default constructor.
   */
  public NotConnectedException()
  {
  }
}
