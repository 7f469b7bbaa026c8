package javax.baja.sys;

/**
 * BajaRuntimeException is the base class for the unchecked
 * exceptions of the framework.
 */
public class BajaRuntimeException
  extends RuntimeException
{
  public BajaRuntimeException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public BajaRuntimeException(Throwable cause)
  {
    super(cause);
  }

  public BajaRuntimeException(String msg)
  {
    super(msg);
  }

  public BajaRuntimeException()
  {
    super();
  }
}
