package javax.baja.sys;

/**
 * NotRunningException is thrown when attempting to register
 * a subscriber for a component which isn't running.
 *
 */
public class NotRunningException
  extends BajaRuntimeException
{

  public NotRunningException(String str)
  {
    super(str);
  }

  public NotRunningException()
  {
    super();
  }

}
