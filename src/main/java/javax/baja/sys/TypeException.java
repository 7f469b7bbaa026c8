package javax.baja.sys;

/**
 * TypeException is thrown when a type cannot be used as asked.
 */
public class TypeException
  extends BajaRuntimeException
{
  public TypeException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public TypeException(String msg)
  {
    super(msg);
  }
}
