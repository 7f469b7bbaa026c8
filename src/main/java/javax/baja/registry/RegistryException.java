package javax.baja.registry;

import javax.baja.sys.BajaRuntimeException;

/**
 * RegistryException is thrown when a error occurs while creating an AgentInfo
 * or AgentList or when mapping one to the other.
 */
public class RegistryException
  extends BajaRuntimeException
{
   /**
   * Constructor for a RegistryException with a message and throwable.
   * @param msg the Message for this RegistryException.
   * @param t the Throwable for this RegistryException.
   */
  public RegistryException(String msg, Throwable t) { super(msg, t); }
  /**
   * Constructor for a RegistryException with a message.
   * @param msg the Message for this RegistryException.
   */
  public RegistryException(String msg) { super(msg); }
  /**
   * Constructor for a RegistryException with null values for 
   * message and throwable.
   */
  public RegistryException() {}
}
