package javax.baja.sys;

/**
 * AbstractTypeException is thrown when attempting
 * to instantiate an abstract type. 
 *
 */
public class AbstractTypeException
  extends BajaRuntimeException
{

  public AbstractTypeException(String str)
  {
    super(str);
  }

}
