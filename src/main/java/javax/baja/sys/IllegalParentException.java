package javax.baja.sys;

/**
 * IllegalParentException is thrown when a component may not be added
 * under a parent of that type.
 */
public class IllegalParentException
  extends LocalizableRuntimeException
{
  public IllegalParentException(String module, String key, Object[] args)
  {
    super(module, key, args);
  }
}
