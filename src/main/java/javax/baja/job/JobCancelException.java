/*
 * Unchecked exception built from a message, a cause, or nothing, each passed unchanged to
 * BajaRuntimeException.
 */
package javax.baja.job;

import javax.baja.sys.BajaRuntimeException;

public class JobCancelException extends BajaRuntimeException
{
  public JobCancelException(String msg) { super(msg); }
  public JobCancelException(Throwable cause) { super(cause); }
  public JobCancelException() {}
}
