package javax.baja.sys;

/**
 * ActionInvokeException is thrown when a call to Action.invoke raises an unchecked exception.
 *
 */
public class ActionInvokeException extends BajaRuntimeException
{

  public ActionInvokeException(String gripe, Throwable ex)
  {
    super(gripe, ex);
  }

  public ActionInvokeException(Throwable ex)
  {
    super(ex);
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private Throwable ex;

}
