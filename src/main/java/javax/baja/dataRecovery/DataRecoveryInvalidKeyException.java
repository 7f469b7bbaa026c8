/*
 * Data recovery exception subtype built empty or with a message, with no cause constructor.
 */
package javax.baja.dataRecovery;

public class DataRecoveryInvalidKeyException
  extends DataRecoveryException
{
  public DataRecoveryInvalidKeyException()
  {
    super();
  }
  
  public DataRecoveryInvalidKeyException(String msg)
  {
    super(msg);
  }
}
