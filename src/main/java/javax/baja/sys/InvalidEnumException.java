package javax.baja.sys;

/**
 * InvalidEnumException is thrown if an enum ordinal
 * or tag value is invalid for the associated BEnum type.
 *
 */
public class InvalidEnumException
  extends BajaRuntimeException
{

  public InvalidEnumException(String str)
  {
    super(str);
  }

  public InvalidEnumException(int ordinal)
  {
    super(String.valueOf(ordinal));
  }

}
