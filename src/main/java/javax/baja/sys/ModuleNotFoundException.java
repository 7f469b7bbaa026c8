package javax.baja.sys;

/**
 * ModuleNotFoundException is thrown if a module
 * cannot be found.
 *
 */
public class ModuleNotFoundException
  extends ModuleException
{

  public ModuleNotFoundException(String moduleName, Throwable nested)
  {
    super(moduleName, nested);
  }

  public ModuleNotFoundException(String moduleName)
  {
    super(moduleName);
  }

  public String getModuleName() { return getMessage(); }


}
