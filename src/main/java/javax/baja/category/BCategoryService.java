package javax.baja.category;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCategoryService is the station service which holds the
 * categories that category masks refer to.
 */
public class BCategoryService
  extends BComponent
  implements BIService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryService.class);

  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE };
  }
}
