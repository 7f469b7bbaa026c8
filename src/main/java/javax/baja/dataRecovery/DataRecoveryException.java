/*
 * Unchecked base exception for data recovery errors, whose constructors hand any message and cause
 * straight to BajaRuntimeException.
 */
package javax.baja.dataRecovery;

import javax.baja.sys.BajaRuntimeException;

public class DataRecoveryException
  extends BajaRuntimeException
{
  public DataRecoveryException(String msg, Throwable e)
  {
    super(msg, e);
  }
  
  public DataRecoveryException(Throwable e)
  {
    super(e);
  }
  
  public DataRecoveryException(String msg)
  {
    super(msg);
  }
  
  public DataRecoveryException()
  {
  }
}
