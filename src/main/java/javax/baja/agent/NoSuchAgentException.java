package javax.baja.agent;

import javax.baja.sys.BajaRuntimeException;

/** NoSuchAgentException is thrown when an BInterface cannot be dereferenced.
 */
public class NoSuchAgentException extends BajaRuntimeException
{

  /** 
   * Convenience constructor sets field message.
   * @param msg String message.
   */
  public NoSuchAgentException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  /** 
   * Convenience constructor sets field message.
   * @param msg String message.
   */
  public NoSuchAgentException(String msg)
  {
    super(msg);
  }

  /** 
   * Convenience constructor sets field cause.
   * @param cause Throwable cause.
   */
  public NoSuchAgentException(Throwable cause) { super(cause); }

  /** 
   * Convenience constructor.
   */
  public NoSuchAgentException()
  {
  }
}
