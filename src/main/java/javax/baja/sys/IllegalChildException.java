package javax.baja.sys;

/**
 * IllegalChildException is thrown when a component may not be added
 * to a parent as its child.
 */
public class IllegalChildException
  extends LocalizableRuntimeException
{
  public IllegalChildException(String module, String key, Object[] args)
  {
    super(module, key, args);
  }
}
