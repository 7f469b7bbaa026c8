package javax.baja.sys;

/**
 * IllegalNameException is thrown when a
 * Property or Component is assigned an illegal
 * name.
 *
 */
public class IllegalNameException
  extends LocalizableRuntimeException
{

  public IllegalNameException(String lexiconModule, String lexiconKey, Object[] lexiconArgs, Throwable cause)
  {
    super(lexiconModule, lexiconKey, lexiconArgs, cause);
  }

  public IllegalNameException(String lexiconModule, String lexiconKey, Object[] lexiconArgs)
  {
    super(lexiconModule, lexiconKey, lexiconArgs, null);
  }

}
