package javax.baja.sys;

/**
 * BajaException is the base class for the checked
 * exceptions of the framework.
 */
public class BajaException
  extends Exception
{
  public BajaException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public BajaException(Throwable cause)
  {
    super(cause);
  }

  public BajaException(String msg)
  {
    super(msg);
  }

  public BajaException()
  {
    super();
  }
}
