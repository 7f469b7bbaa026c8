package javax.baja.sys;

/**
 * ModuleException is the base Exception type for
 * module exceptions.
 *
 */
public class ModuleException
  extends BajaRuntimeException
{

  public ModuleException(String str, Throwable nested)
  {
    super(str, nested);
  }

  public ModuleException(String str)
  {
    super(str);
  }

  public ModuleException()
  {
    super();
  }

}
