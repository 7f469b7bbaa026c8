/*
 * Data recovery exception subtype that can be built empty, with a message, or with a message and
 * an underlying cause.
 */
package javax.baja.dataRecovery;

public class DataRecoveryServiceInFaultException
  extends DataRecoveryException
{
  public DataRecoveryServiceInFaultException()
  {
    super();
  }
  
  public DataRecoveryServiceInFaultException(String msg)
  {
    super(msg);
  }
  
  public DataRecoveryServiceInFaultException(String msg, Throwable t)
  {
    super(msg, t);
  }
}
