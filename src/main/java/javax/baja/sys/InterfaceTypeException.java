package javax.baja.sys;

/**
 * InterfaceTypeException is thrown when attempting
 * to instantiate an interface type. 
 *
 */
public class InterfaceTypeException
  extends BajaRuntimeException
{

  public InterfaceTypeException(String str)
  {
    super(str);
  }

}
