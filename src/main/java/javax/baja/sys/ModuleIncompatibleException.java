package javax.baja.sys;

/**
 * ModuleIncompatibleException is thrown if a module
 * dependency is not met.
 *
 */
public class ModuleIncompatibleException
  extends ModuleException
{

  public ModuleIncompatibleException(String str)
  {
    super(str);
  }

  public ModuleIncompatibleException()
  {
    super();
  }

}
