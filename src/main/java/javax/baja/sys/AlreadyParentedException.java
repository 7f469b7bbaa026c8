package javax.baja.sys;

/**
 * AlreadyParentedException is thrown when attempting to add a component
 * to a parent when the component is already parented.
 *
 */
public class AlreadyParentedException
  extends BajaRuntimeException
{

  public AlreadyParentedException(String str)
  {
    super(str);
  }

  public AlreadyParentedException()
  {
  }

}
