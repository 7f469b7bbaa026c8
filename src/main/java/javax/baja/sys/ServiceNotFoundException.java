package javax.baja.sys;

/**
 * ServiceNotFoundException is raised if the system is unable to find an
 * installed service instance of the specified type.
 *
 */
public class ServiceNotFoundException extends BajaRuntimeException
{
  /**
   * Construct with the message and nested exception.
   */
  public ServiceNotFoundException(String str, Throwable nested)
  {
    super(str, nested);
  }

  /**
   * Construct with just the message.
   */
  public ServiceNotFoundException(String str)
  {
    super(str);
  }
  
  /**
   * Construct with no message.
   */
  public ServiceNotFoundException()
  {
  }

}
